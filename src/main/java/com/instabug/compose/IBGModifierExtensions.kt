package com.instabug.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.semantics

private const val TYPE = "IBGType"
private const val SOURCE = "IBGSource"
private const val LABEL_CONTENT = "IBGLabelContent"

/**
 * The merge policy keeps the parent's value and drops the child's when semantics are merged.
 */
val IBGType: SemanticsPropertyKey<String> =
    SemanticsPropertyKey(TYPE) { parentValue, _ ->
        // keep value as it is
        parentValue
    }

val IBGSource: SemanticsPropertyKey<String> =
    SemanticsPropertyKey(SOURCE) { parentValue, _ ->
        // keep value as it is
        parentValue
    }

val IBGLabelContent: SemanticsPropertyKey<String> =
    SemanticsPropertyKey(LABEL_CONTENT) { parentValue, _ ->
        // keep value as it is
        parentValue
    }

/**
 * Applies the IBG type, source and optional label content semantics to the Modifier
 * @param type Item type that node represents in composable
 * @param source source of the node
 * @param labelContent optional label content, set only when not null
 * */
fun Modifier.ibgTrackingInfo(
    type: String,
    source: String,
    labelContent: String? = null
): Modifier = semantics {
    this[IBGType] = type
    this[IBGSource] = source
    // With a null labelContent the key is left unset rather than stored.
    labelContent?.let { this[IBGLabelContent] = it }
}
