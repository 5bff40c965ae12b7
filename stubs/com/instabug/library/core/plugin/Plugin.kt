// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.core.plugin

import android.content.Context

/** What the host loads: it calls init, then start, and stop when the plug-in is unloaded. */
abstract class Plugin {
    protected var appContext: Context? = null

    open fun init(context: Context?) {
        appContext = context
    }

    abstract fun wake()
    abstract fun sleep()
    abstract fun stop()
    abstract fun start(context: Context?)
    abstract fun getLastActivityTime(): Long
    abstract fun isFeatureEnabled(): Boolean
}
