/*
 * Extends the default lifecycle observer with calls for entering and leaving a composition.
 */
package com.instabug.compose.core

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver

internal interface ComposeLifecycleHandler: DefaultLifecycleObserver {
    fun onEnteringComposition(activityId: Int, id: Int, view: View)
    fun onExitingComposition()
}
