// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.util.extenstions

fun String.constructErrorMessage(throwable: Throwable): String =
    "$this: ${throwable.javaClass.simpleName}: ${throwable.message}"
