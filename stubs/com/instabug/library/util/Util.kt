// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.util

import android.util.Log

object InstabugSDKLogger {
    @JvmStatic
    fun v(tag: String, message: String) {
        Log.v(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}

object InstabugDateFormatter {
    @JvmStatic
    fun getCurrentUTCTimeStampInMiliSeconds(): Long = System.currentTimeMillis()
}
