/*
 * Declares a callable that, given a node and a builder, returns a builder or null.
 */
package com.instabug.compose

fun interface LabelDeducer {

    operator fun invoke(node: IBGComposeUINode, builder: StringBuilder): StringBuilder?

}
