/*
 * Declares a callable that returns true or false for one IBGComposeUINode.
 */
package com.instabug.compose

internal fun interface SemanticRule {

    operator fun invoke(node: IBGComposeUINode): Boolean
}
