// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.core.eventbus.coreeventbus

import com.instabug.library.core.eventbus.eventpublisher.IBGDisposable
import java.util.concurrent.CopyOnWriteArrayList

sealed class IBGSdkCoreEvent {
    /** The host fetched its features; [response] is the JSON it got. */
    data class FeaturesFetched(val response: String) : IBGSdkCoreEvent()
}

object IBGCoreEventSubscriber {
    private val subscribers = CopyOnWriteArrayList<(IBGSdkCoreEvent) -> Unit>()

    /** The subscriber gets every event posted until the returned disposable is disposed. */
    @JvmStatic
    fun subscribe(subscriber: (IBGSdkCoreEvent) -> Unit): IBGDisposable {
        subscribers += subscriber
        return IBGDisposable { subscribers -= subscriber }
    }

    /** The host's side: hands an event to every live subscriber. */
    @JvmStatic
    fun post(event: IBGSdkCoreEvent) {
        subscribers.forEach { it(event) }
    }
}
