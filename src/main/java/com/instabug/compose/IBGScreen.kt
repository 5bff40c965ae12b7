/*
 * Entry point that gives a screen a stable id and decides whether its content is measured. The id
 * is taken from the composite key hash and remembered, so it stays fixed for this call site. The
 * configuration flag picks the measuring wrapper or a plain IBGBox.
 */
package com.instabug.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.instabug.apm.compose.external_compose.ExternalComposeServiceLocator

@Composable
fun IBGScreen(screenName: String, modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    val id: Int = currentCompositeKeyHash
    val idState by remember {
        mutableStateOf(id)
    }



    // Remembered, so the flag is read once per composition instance; a missing provider defaults
    // to measuring.
    val shouldMeasure =remember {ExternalComposeServiceLocator.configurationProvider?.composeCustomLayoutEnabled ?: true}
    if (shouldMeasure)
        IBGComposeApmImplementation(idState, screenName, modifier, content)
    else
        IBGBox(idState, screenName,modifier, content)
}
