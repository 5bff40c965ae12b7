package com.instabug.compose

import androidx.compose.ui.semantics.SemanticsModifier
import androidx.compose.ui.semantics.SemanticsPropertyKey

internal fun LayoutNodeWrapper.hasAtLeastOneModifier(vararg modifierNames: String): Boolean {
    // Matches on canonical class name; classes without one, such as anonymous ones, never match.
    return modifiersInfo.any { modifierNames.contains(it.modifier::class.java.canonicalName) }
}

/**
 * Passes the first entry with this key across all semantics modifiers, in modifier order, or null
 * when none has it.
 */
inline fun <Out> LayoutNodeWrapper.doWithSemantic(key: SemanticsPropertyKey<out Any>, action: (Map.Entry<SemanticsPropertyKey<*>, Any?>?) -> Out): Out {
    return modifiersInfo
        .map { it.modifier }
        .filterIsInstance<SemanticsModifier>()
        .flatMap { it.semanticsConfiguration }
        .firstOrNull { it.key == key }
        .let(action)
}

/**
 *  Limits the length of a string to a specified character limit.
 *  If the length of the string is longer than the specified character limit,
 *  it is truncated, and the ellipsis marker "..." is added at the end.
 *  @param limit The maximum number of characters allowed in the string after which it will be truncated.
 *  @return The truncated string with ellipsis marker "..." added at the end if its length exceeds the specified character limit;
 *  otherwise, the trimmed string is returned.
 */
internal fun String.trimToLimit(limit: Int): String {
    val trimmedName = trim()
    // For example, "  Submit order button " with limit 15 gives "Submit order bu...", so the
    // result can be up to limit + 3 characters long.
    return if (trimmedName.length > limit) "${trimmedName.substring(0, limit)}..."
    else trimmedName
}
