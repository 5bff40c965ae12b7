// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.core

import com.instabug.library.tracking.ComposeLifeCycleMonitor
import com.instabug.library.util.InstabugSDKLogger

object InstabugCore {
    /** Reports a non-fatal error: the stand-in logs it. */
    @JvmStatic
    fun reportError(throwable: Throwable, message: String) {
        InstabugSDKLogger.e("IBG-Core", "Non-fatal reported: $message", throwable)
    }

    @JvmStatic
    fun getComposeLifeCycleMonitor(): ComposeLifeCycleMonitor = ComposeLifeCycleMonitor
}
