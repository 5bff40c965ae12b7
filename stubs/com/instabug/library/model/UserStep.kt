// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.model

class UserStep {
    var timeStamp: Long = 0
    var type: String? = null
    var message: String? = null
    var args: Args? = null

    class Args(val type: String?, val label: String?, val viewClassName: String?, val holder: String?)
}
