/*
 * Declares the compose feature flags and a character limit for tags.
 */
package com.instabug.compose.configurations

internal interface ComposeConfigurationProvider {

    val isComposeFeatureEnabled : Boolean

    var isComposeFeatureAvailable: Boolean

    val tagsCharLimit: Int
}
