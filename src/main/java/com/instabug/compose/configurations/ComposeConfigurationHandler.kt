/*
 * Declares a single callback, meant for a worker thread, that receives a nullable configuration
 * string.
 */
package com.instabug.compose.configurations

import androidx.annotation.WorkerThread

internal fun interface ComposeConfigurationHandler {
    @WorkerThread
    fun handleConfiguration(configuration : String?)
}
