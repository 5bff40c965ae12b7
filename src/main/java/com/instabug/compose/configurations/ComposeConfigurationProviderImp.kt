/*
 * Implements the provider by storing availability through a preference delegate keyed by
 * COMPOSE_AVAILABILITY and taking the tag limit from a constant.
 */
package com.instabug.compose.configurations

import com.instabug.compose.ComposeServiceLocator
import com.instabug.compose.Constants
import com.instabug.compose.SPConstants

internal class ComposeConfigurationProviderImp(): ComposeConfigurationProvider {
    /**
     * There is no separate switch: enabled is true exactly when availability is.
     */
    override val isComposeFeatureEnabled: Boolean
        get() = isComposeFeatureAvailable

    override var isComposeFeatureAvailable by ComposeServiceLocator.getPref(SPConstants.COMPOSE_AVAILABILITY)

    override val tagsCharLimit: Int = Constants.TAG_CHAR_LIMIT
}
