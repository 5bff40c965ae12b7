/*
 * Renders the given content and ties a lifecycle handler for the screen to the surrounding
 * lifecycle owner, using composition locals for the context, the view and the owner.
 */
package com.instabug.compose.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView

@Composable
internal fun IBGComposeCoreImplementation(id: Int, screenName: String, content: @Composable () -> Unit) {
    // The hash of the local context serves as the activity id passed to the handler.
    val activityHash = LocalContext.current.hashCode()
    val view = LocalView.current
    val lifecycleOwner = LocalLifecycleOwner.current

    content()

    // This is keyed on screenName. A new name disposes the old handler, running exit and removing
    // its observer, and then registers a fresh handler.
    DisposableEffect(screenName) {
        val lifecycleHandler = IBGComposeLifecycleHandler(screenName).apply {
            onEnteringComposition(activityHash, id, view)
        }
        // Entering runs before addObserver, so node is already set when registration replays the
        // owner's current state.
        lifecycleOwner.lifecycle.addObserver(lifecycleHandler)
        onDispose {
            lifecycleHandler.onExitingComposition()
            lifecycleOwner.lifecycle.removeObserver(lifecycleHandler)
        }
    }
}
