/*
 * Classifies a Compose UI node by the semantics keys its origin carries. Each rule is a
 * SemanticRule over one or more SemanticsProperties or SemanticsActions keys, checked through
 * hasSemantic, and ScrollabilityRule adds a check by modifier class name. The lambda in
 * hasSemantic rejects only null, so a key present with the value false still matches, as with an
 * unselected selectable or an unfocused focusable.
 */
package com.instabug.compose

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey

/**
 * True when any of the node's semantics modifiers holds one of these keys.
 */
private fun IBGComposeUINode.hasSemantic(vararg keys: SemanticsPropertyKey<out Any>): Boolean =
    keys.any { key -> origin.doWithSemantic(key) { it != null } }

internal val TextLabelRule = SemanticRule { it.hasSemantic(SemanticsProperties.Text) }

internal val ClickabilityRule = SemanticRule { it.hasSemantic(SemanticsActions.OnClick) }

internal val LongClickabilityRule = SemanticRule { it.hasSemantic(SemanticsActions.OnLongClick) }

internal val ToggleabilityRule = SemanticRule { it.hasSemantic(SemanticsProperties.ToggleableState) }

/**
 * A slider: a progress range that can also be set. A read-only progress indicator has no
 * SetProgress action.
 */
internal val ProgressabilityRule = SemanticRule {
    // Both keys are needed: progressSemantics alone sets only the range, so a read-only indicator
    // fails.
    it.hasSemantic(SemanticsProperties.ProgressBarRangeInfo) && it.hasSemantic(SemanticsActions.SetProgress)
}

/**
 * A bare Modifier.scrollable has no semantics; only its scrollable container provider marks it.
 */
internal val ScrollabilityRule = SemanticRule {
    // The fallback names a Compose internal class as a string, so it depends on that exact name.
    it.hasSemantic(SemanticsActions.ScrollBy) ||
            it.origin.hasAtLeastOneModifier("androidx.compose.foundation.gestures.ModifierLocalScrollableContainerProvider")
}

/**
 * Pagers and dismissible composables: moved page by page or swiped away.
 */
internal val SwipeabilityRule = SemanticRule {
    it.hasSemantic(
        SemanticsActions.PageLeft,
        SemanticsActions.PageRight,
        SemanticsActions.PageUp,
        SemanticsActions.PageDown,
        SemanticsActions.Dismiss
    )
}

internal val EditabilityRule = SemanticRule { it.hasSemantic(SemanticsActions.SetText) }

internal val SelectabilityRule = SemanticRule { it.hasSemantic(SemanticsProperties.Selected) }

internal val FocusabilityRule = SemanticRule { it.hasSemantic(SemanticsProperties.Focused) }
