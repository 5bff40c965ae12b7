// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.tracking

import android.view.View
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.util.InstabugSDKLogger

/** A Compose screen that the host follows, with the last lifecycle step it reached. */
class ComposeNode(val activityId: Int, val id: Int, val screenName: String, val view: View) {
    @Volatile
    var state: String = "NEW"
}

/** Follows Compose screens; the screen last resumed is where repro steps go. */
object ComposeLifeCycleMonitor {
    private const val TAG = "IBG-ComposeMonitor"

    fun onEnteringComposition(activityId: Int, id: Int, screenName: String, view: View): ComposeNode? =
        ComposeNode(activityId, id, screenName, view).also { step(it, "ENTERED") }

    fun onOwnerStarted(node: ComposeNode) = step(node, "STARTED")

    fun onOwnerResumed(node: ComposeNode) {
        step(node, "RESUMED")
        CoreServiceLocator.getReproStepsProxy().currentParent = node.screenName
    }

    fun onOwnerPaused(node: ComposeNode) = step(node, "PAUSED")

    fun onExitingComposition(node: ComposeNode) = step(node, "EXITED")

    private fun step(node: ComposeNode, state: String) {
        node.state = state
        InstabugSDKLogger.v(TAG, "${node.screenName}#${node.id} $state")
    }
}
