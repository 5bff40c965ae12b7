/*
 * Keeps the core's UI node transformer in step with whether the Compose feature is enabled. init
 * reads the enabled flag from the configuration provider and installs the bridging transformer
 * only when the flag is on. start subscribes to core events, and stop disposes that subscription.
 * When features are fetched, the response goes to the configuration handler, then the flag is
 * reread and compared with isLastEnabled, and the bridging and legacy transformers are swapped
 * only on a change.
 */
package com.instabug.compose

import android.content.Context

import com.instabug.compose.Constants.LOG_TAG
import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventSubscriber
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.core.eventbus.eventpublisher.IBGCompositeDisposable
import com.instabug.library.core.eventbus.eventpublisher.IBGDisposable
import com.instabug.library.core.plugin.Plugin
import com.instabug.library.interactionstracking.legacyViewUINodeTransformer
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.util.InstabugSDKLogger

class ComposePlugin : Plugin() {

    private val disposables: IBGCompositeDisposable by lazy {
        IBGCompositeDisposable()
    }

    /**
     * Holds the state last applied to the core transformer; it starts from the second value of the
     * stored availability pair and is replaced in init.
     */
    private var isLastEnabled: Boolean = SPConstants.COMPOSE_AVAILABILITY.second

    override fun init(context: Context?) {
        InstabugSDKLogger.v(LOG_TAG, "Initializing Compose Plugin")

        isLastEnabled = ComposeServiceLocator.composeConfigurationProvider.isComposeFeatureEnabled

        InstabugSDKLogger.v(LOG_TAG, "Interactions tracking initialization state is $isLastEnabled")

        // Only installs the compose bridging transformer if the feature is enabled
        if (isLastEnabled) {
            CoreServiceLocator.setUiNodesTransformer(ComposeBridgingUINodeTransformer)
        }
        super.init(context)
    }

    override fun wake() {
    }

    override fun sleep() {
    }

    override fun stop() {
        disposeCoreEventsSubscription()
    }

    override fun start(context: Context?) {
        subscribeOnSDKEvents()
    }

    override fun getLastActivityTime(): Long {
        return -1
    }

    override fun isFeatureEnabled(): Boolean {
        return true
    }

    fun subscribeOnSDKEvents() {
        disposables.add(subscribeToIBGCoreEvents())
    }

    private fun subscribeToIBGCoreEvents(): IBGDisposable {
        return IBGCoreEventSubscriber.subscribe {
            handleSDKCoreEvent(it)
        }
    }

    /**
     * Handle Core events coming from the [IBGCoreEventPublisher]
     * **/
    fun handleSDKCoreEvent(event: IBGSdkCoreEvent) {
        when (event) {
            is IBGSdkCoreEvent.FeaturesFetched -> {
                // Runs before handleConfigurationsChange so that the provider reports the newly
                // fetched value when it is reread.
                ComposeServiceLocator.composeConfigurationHandler.handleConfiguration(event.response)
                handleConfigurationsChange()
            }

            else -> Unit
        }
    }

    private fun disposeCoreEventsSubscription() {
        disposables.dispose()
    }

    private fun handleConfigurationsChange() {
        InstabugSDKLogger.v(LOG_TAG, "Handling configurations change ...")

        val isCurrentlyEnabled = ComposeServiceLocator.composeConfigurationProvider.isComposeFeatureEnabled

        // Ignores change if it's the same state as the current one
        if (isCurrentlyEnabled == isLastEnabled) return

        InstabugSDKLogger.v(LOG_TAG, "Interactions tracking state changed to $isCurrentlyEnabled")

        // For example, last false and now true installs the bridging transformer; a later fetch
        // that still reports true returns early above.
        val newTransformer = if (isCurrentlyEnabled) {
            ComposeBridgingUINodeTransformer
        } else {
            legacyViewUINodeTransformer
        }

        CoreServiceLocator.setUiNodesTransformer(newTransformer)
        // Recorded only after the transformer is set, so the next comparison is made against what
        // is actually installed.
        isLastEnabled = isCurrentlyEnabled
    }
}
