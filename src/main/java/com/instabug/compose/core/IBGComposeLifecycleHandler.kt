/*
 * Forwards one composition's lifecycle events to the core compose monitor. Entering the
 * composition asks the monitor for a ComposeNode built from the activity id, the id, the screen
 * name and the view. The start, resume, pause and exit callbacks then hand that node back to the
 * monitor. onEnteringComposition must run first, because until then node is null and every other
 * callback does nothing.
 */
package com.instabug.compose.core

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.instabug.library.core.InstabugCore
import com.instabug.library.tracking.ComposeNode

internal class IBGComposeLifecycleHandler(private val screenName: String) : ComposeLifecycleHandler {

    /**
     * This is set only by onEnteringComposition and is never reset in this class.
     */
    private var node: ComposeNode? = null


    override fun onEnteringComposition(activityId: Int, id: Int, view: View) {
        node = InstabugCore.getComposeLifeCycleMonitor()
            .onEnteringComposition(activityId, id, screenName, view)
    }

    override fun onStart(owner: LifecycleOwner) {
        node?.let {
            InstabugCore.getComposeLifeCycleMonitor().onOwnerStarted(it)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        node?.let {
            InstabugCore.getComposeLifeCycleMonitor().onOwnerResumed(it)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        node?.let {
            InstabugCore.getComposeLifeCycleMonitor().onOwnerPaused(it)
        }
    }

    override fun onExitingComposition() {
        node?.let {
            InstabugCore.getComposeLifeCycleMonitor().onExitingComposition(it)
        }
    }
}
