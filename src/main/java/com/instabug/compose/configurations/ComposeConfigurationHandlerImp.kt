/*
 * Reads the compose part of a features response and stores whether the feature is available in the
 * injected provider. handleConfiguration sends a non-null string through handleJsonResponse, while
 * a null string uses the default value; both paths end in updateAvailability.
 */
package com.instabug.compose.configurations

import com.instabug.compose.Constants
import com.instabug.compose.SPConstants
import com.instabug.library.core.InstabugCore
import com.instabug.library.util.InstabugSDKLogger
import com.instabug.library.util.extenstions.constructErrorMessage
import org.json.JSONObject

internal class ComposeConfigurationHandlerImp(
    private val configProvider: ComposeConfigurationProvider
) : ComposeConfigurationHandler {
    private val errorMessage =
        "Something went wrong while parsing compose response from features response"
    override fun handleConfiguration(configuration : String?) {
        try {
            if (configuration != null) {
                val isFeatureAvailable = handleJsonResponse(configuration)
                updateAvailability(isFeatureAvailable)
            } else {
                // A null configuration resets availability to the default rather than keeping the
                // previously stored value.
                updateAvailability(SPConstants.COMPOSE_AVAILABILITY.second)
            }
        } catch (th: Throwable) {

            val message = errorMessage.constructErrorMessage(th)
            // Failures are reported and logged but not rethrown, so the caller never sees a
            // parsing error and the stored flag keeps its earlier value.
            InstabugCore.reportError(th, message)
            InstabugSDKLogger.e(Constants.LOG_TAG, message, th)
        }
    }

    private fun handleJsonResponse(configuration: String): Boolean {
        // Malformed JSON throws here and is caught in handleConfiguration.
        val obj = JSONObject(configuration)
        // A missing key yields the default, true.
        return obj.optBoolean(SPConstants.COMPOSE_RESPONSE_KEY, SPConstants.COMPOSE_AVAILABILITY.second)
    }

    private fun updateAvailability(isFeatureAvailable: Boolean) {
        // This assignment is the only state change this handler makes.
        configProvider.isComposeFeatureAvailable = isFeatureAvailable
    }
}
