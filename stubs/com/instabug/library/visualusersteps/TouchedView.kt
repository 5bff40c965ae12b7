// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.visualusersteps

/** What a tap touched: its label and the screen it was on. */
class TouchedView {
    var parent: String? = null
    var prominentLabel: String? = null
}
