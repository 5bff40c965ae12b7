// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library

import android.content.Context

object Instabug {
    private var applicationContext: Context? = null

    /** The host's start: keeps the application context that the plug-in later reads. */
    @JvmStatic
    fun start(context: Context) {
        applicationContext = context.applicationContext
    }

    @JvmStatic
    fun getApplicationContext(): Context? = applicationContext
}
