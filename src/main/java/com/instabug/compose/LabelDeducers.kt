/*
 * Builds readable labels for Compose semantics nodes by appending fragments to a shared builder.
 * Each LabelDeducer reads one semantics property or rule and appends one fragment. It returns
 * non-null only when it appended something, so callers can use ?: for fallbacks and ?.also to add
 * a space only after a part that is present. CompoundDescriptionDeducer picks a single type word
 * by priority. ComposableTypeDeducer, FullLabelDeducer and ShortLabelDeducer call the deducers in
 * a fixed order on one builder, so the call order is the order of the text.
 */
package com.instabug.compose

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties

private const val SPACE_LITERAL = " "
private const val COMPOSABLE_LITERAL = "Composable"

private const val DEFINITE_ARTICLE_LITERAL = "the"
private const val INDEFINITE_ARTICLE_LITERAL = "a"

private const val LABEL_LITERAL = "Label"
private const val CLICKABLE_LITERAL = "Clickable"
private const val TOGGLEABLE_LITERAL = "Toggleable"
private const val SLIDER_LITERAL = "Slider"
private const val SCROLLABLE_LITERAL = "Scrollable"
private const val SWIPEABLE_LITERAL = "Swipeable"
private const val FIELD_LITERAL = "Field"
private const val SELECTABLE_LITERAL = "Selectable"

private const val PRIMARY_SELF_TAG_FORMULA = "with tag {%s}"
private const val SECONDARY_SELF_TAG_FORMULA = "and tag {%s}"
private const val ANCESTOR_TAG_FORMULA = "in parent with tag {%s}"
private const val LABEL_TEXT_FORMULA = "with text \"%s\""
private const val PROGRESS_FORMULA = "to %.2f"
private const val SOURCE_FORMULA = "in @Composable(%s)"

/**
 * The getter reads the configured limit from the service locator on every access rather than
 * caching it at load time.
 */
private val tagCharLimit: Int
    get() = ComposeServiceLocator.composeConfigurationProvider.tagsCharLimit

val SpaceAppender = LabelAppender { builder ->
    builder.append(SPACE_LITERAL)
}

val ComposableLiteralAppender = LabelAppender { builder ->
    builder.append(COMPOSABLE_LITERAL)
}

// "the" when the node carries a test tag, "a" otherwise
val IdentifierDeducer = LabelDeducer { node, builder ->
    node.origin.doWithSemantic(SemanticsProperties.TestTag) {
        it?.let { DEFINITE_ARTICLE_LITERAL } ?: INDEFINITE_ARTICLE_LITERAL
    }.let { article -> builder.append(article) }
}

val SyntheticTypeDeducer = LabelDeducer { node, builder ->
    node.origin.doWithSemantic(IBGType) {
        // The IBGType value is appended through toString; when the node has no such entry, nothing
        // is appended and null is returned.
        it?.value?.toString()
    }?.let { type -> builder.append(type) }
}

val RoleDeducer = LabelDeducer { node, builder ->
    node.origin.doWithSemantic(SemanticsProperties.Role) {
        it?.value?.toString()
    }?.let { role -> builder.append(role) }
}

/**
 * When the rule fails, takeIf yields null, so nothing is appended and null is returned, which lets
 * CompoundDescriptionDeducer try the next deducer.
 */
val TextLabelDeducer = LabelDeducer { node, builder ->
    builder.takeIf { TextLabelRule.invoke(node) }?.append(LABEL_LITERAL)
}

val ClickableDeducer = LabelDeducer { node, builder ->
    builder.takeIf { ClickabilityRule.invoke(node) }?.append(CLICKABLE_LITERAL)
}

val ToggleableDeducer = LabelDeducer { node, builder ->
    builder.takeIf { ToggleabilityRule.invoke(node) }?.append(TOGGLEABLE_LITERAL)
}

val MovableProgressDeducer = LabelDeducer { node, builder ->
    builder.takeIf { ProgressabilityRule.invoke(node) }?.append(SLIDER_LITERAL)
}

val ScrollableDeducer = LabelDeducer { node, builder ->
    builder.takeIf { ScrollabilityRule.invoke(node) }?.append(SCROLLABLE_LITERAL)
}

val SwipeableDeducer = LabelDeducer { node, builder ->
    builder.takeIf { SwipeabilityRule.invoke(node) }?.append(SWIPEABLE_LITERAL)
}

val TextFieldDeducer = LabelDeducer { node, builder ->
    builder.takeIf { EditabilityRule.invoke(node) }?.append(FIELD_LITERAL)
}

val SelectableDeducer = LabelDeducer { node, builder ->
    builder.takeIf { SelectabilityRule.invoke(node) }?.append(SELECTABLE_LITERAL)
}

// The first deducer that matches decides the description
val CompoundDescriptionDeducer = LabelDeducer { node, builder ->
    val deducers = listOf(
        SyntheticTypeDeducer,
        RoleDeducer,
        ToggleableDeducer,
        MovableProgressDeducer,
        ScrollableDeducer,
        SwipeableDeducer,
        TextFieldDeducer,
        SelectableDeducer,
        ClickableDeducer,
        TextLabelDeducer
    )

    // firstNotNullOfOrNull stops at the first non-null result, so at most one word is appended.
    // For example, a node that is both toggleable and clickable gets "Toggleable", because
    // ToggleableDeducer comes before ClickableDeducer. The result is null when nothing matched.
    deducers.firstNotNullOfOrNull { deducer ->
        deducer.invoke(node, builder)
    }
}

/**
 * Blank tags are dropped, and other tags go through trimToLimit before formatting, so tag "login"
 * becomes "with tag {login}".
 */
val PrimarySelfTagDeducer = LabelDeducer { node, builder ->
    node.origin.doWithSemantic(SemanticsProperties.TestTag) {
        it?.value?.toString()
    }?.takeIf { !it.isBlank() }
        ?.trimToLimit(tagCharLimit)
        ?.let { tag -> PRIMARY_SELF_TAG_FORMULA.format(tag) }
        ?.let { appendable -> builder.append(appendable) }
}

/**
 * Same pipeline as PrimarySelfTagDeducer, but with the "and tag" wording used after a text value
 * has already been written.
 */
val AdditionalSelfTagDeducer = LabelDeducer { node, builder ->
    node.origin.doWithSemantic(SemanticsProperties.TestTag) {
        it?.value?.toString()
    }?.takeIf { !it.isBlank() }
        ?.trimToLimit(tagCharLimit)
        ?.let { tag -> SECONDARY_SELF_TAG_FORMULA.format(tag) }
        ?.let { appendable -> builder.append(appendable) }
}

/**
 * ancestorTag is not checked for blankness here, unlike the node's own tag.
 */
val AncestorTagDeducer = LabelDeducer { node, builder ->
    node.ancestorTag
        ?.trimToLimit(tagCharLimit)
        ?.let { tag -> ANCESTOR_TAG_FORMULA.format(tag) }
        ?.let { appendable -> builder.append(appendable) }
}

val TextLabelValueDeducer = LabelDeducer { node, builder ->
    node.origin.doWithSemantic(SemanticsProperties.Text) {
        it?.value?.toString()
    }?.takeIf { !it.isBlank() }
        ?.removePrefix("[")
        ?.removeSuffix("]")
        ?.let { text -> LABEL_TEXT_FORMULA.format(text) }
        ?.let { appendable -> builder.append(appendable) }
}

/**
 * The current value is printed with two decimals, so 0.5 gives "to 0.50". A value that is not a
 * ProgressBarRangeInfo yields null and appends nothing.
 */
val ProgressValueDeducer = LabelDeducer { node, builder ->
    node.origin.doWithSemantic(SemanticsProperties.ProgressBarRangeInfo) {
        (it?.value as? ProgressBarRangeInfo)?.current
    }?.let { currentProgress -> PROGRESS_FORMULA.format(currentProgress) }
        ?.let { appendable -> builder.append(appendable) }
}

val SyntheticSourceDeducer = LabelDeducer { node, builder ->
    node.origin.doWithSemantic(IBGSource) {
        it?.value?.toString()
    }?.let { source -> SOURCE_FORMULA.format(source) }
        ?.let { appendable -> builder.append(appendable) }
}

/**
 * Yields "Toggleable Composable" when a description word matched, or just "Composable" otherwise.
 * It always returns the builder.
 */
val ComposableTypeDeducer = LabelDeducer { node, builder ->
    CompoundDescriptionDeducer.invoke(node, builder)?.also {
        SpaceAppender.invoke(builder)
    }
    ComposableLiteralAppender.invoke(builder)
    builder
}

/**
 * For a clickable-only node with tag "login" and no text, the output begins "the Clickable
 * Composable with tag {login}", followed by any progress and source parts.
 */
val FullLabelDeducer = LabelDeducer { node, builder ->
    IdentifierDeducer.invoke(node, builder)
    SpaceAppender.invoke(builder)
    CompoundDescriptionDeducer.invoke(node, builder)?.also {
        SpaceAppender.invoke(builder)
    }
    ComposableLiteralAppender.invoke(builder)
    SpaceAppender.invoke(builder)
    // Once a text value is present the tag is appended as a secondary part
    val selfTagDeducer = TextLabelValueDeducer.invoke(node, builder)?.also {
        SpaceAppender.invoke(builder)
    }?.let { AdditionalSelfTagDeducer } ?: PrimarySelfTagDeducer
    (selfTagDeducer.invoke(node, builder) ?: AncestorTagDeducer.invoke(node, builder))?.also {
        SpaceAppender.invoke(builder)
    }
    ProgressValueDeducer.invoke(node, builder)?.also {
        SpaceAppender.invoke(builder)
    }
    SyntheticSourceDeducer.invoke(node, builder)
    builder
}

/**
 * Writes "Composable " and then the text value. Only if there is no text value does it fall back
 * to the node's own tag in the "with tag" form.
 */
val ShortLabelDeducer = LabelDeducer { node, builder ->
    ComposableLiteralAppender.invoke(builder)
    SpaceAppender.invoke(builder)
    TextLabelValueDeducer.invoke(node, builder) ?: PrimarySelfTagDeducer.invoke(node, builder)
    builder
}
