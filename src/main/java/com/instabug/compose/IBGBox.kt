/*
 * Hands a Box built from the caller's modifier and content, unchanged, to
 * IBGComposeCoreImplementation with the id and screen name, so the layout stays that of a plain
 * Box.
 */
package com.instabug.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.instabug.compose.core.IBGComposeCoreImplementation

/**
 * Lays the screen's content out in a Box and reports the screen's lifecycle to the host.
 */
@Composable
internal fun IBGBox(
    id: Int,
    screenName: String,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    IBGComposeCoreImplementation(id, screenName) {
        Box(modifier, content = content)
    }
}
