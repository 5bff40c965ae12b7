package com.instabug.compose

/**
 * Appends labels from UI nodes to a string builder.
 */
fun interface LabelAppender {
    /**
     * Appends into the given builder and returns a builder, so appenders can chain.
     */
    fun invoke(builder: StringBuilder): StringBuilder
}
