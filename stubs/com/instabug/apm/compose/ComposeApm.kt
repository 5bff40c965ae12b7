// Stand-in of the host SDK's APM (not the real one): only what the plug-in calls, see README.
package com.instabug.apm.compose

import com.instabug.library.util.InstabugSDKLogger
import java.util.concurrent.ConcurrentHashMap

/** Records each first-load event's time per screen, and logs it. */
object ComposeEventDispatcher {
    private const val TAG = "IBG-APM-Compose"
    private val timings = ConcurrentHashMap<String, MutableList<Pair<String, Long>>>()

    fun onCompositionStarted(id: Int, screenName: String) = record("COMPOSITION_STARTED", id, screenName)
    fun onCompositionEnded(id: Int, screenName: String) = record("COMPOSITION_ENDED", id, screenName)
    fun onMeasuringAndLayoutStarted(id: Int, screenName: String) = record("LAYOUT_STARTED", id, screenName)
    fun onMeasuringAndLayoutEnded(id: Int, screenName: String) = record("LAYOUT_ENDED", id, screenName)
    fun onRenderingStarted(id: Int, screenName: String) = record("RENDERING_STARTED", id, screenName)
    fun onRenderingEnded(id: Int, screenName: String) = record("RENDERING_ENDED", id, screenName)
    fun onDispose(id: Int, screenName: String) = record("DISPOSED", id, screenName)

    private fun record(event: String, id: Int, screenName: String) {
        val time = System.nanoTime()
        timings.getOrPut(screenName) { mutableListOf() } += event to time
        InstabugSDKLogger.v(TAG, "$screenName#$id $event at $time ns")
    }
}
