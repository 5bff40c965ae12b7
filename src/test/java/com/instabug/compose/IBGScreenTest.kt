/*
 * Checks what an IBGScreen reports: lifecycle states logged under IBG-ComposeMonitor, the screen
 * as the repro-steps parent, and first-load timings logged under IBG-APM-Compose. The timings stop
 * when the APM configuration turns custom layout off. logged strips ids and times, so "Home#7
 * LAYOUT_ENDED at 912 ns" compares as "Home LAYOUT_ENDED".
 */
package com.instabug.compose

import androidx.compose.foundation.text.BasicText
import com.instabug.apm.compose.external_compose.ComposeConfigurationProvider
import com.instabug.apm.compose.external_compose.ExternalComposeServiceLocator
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class IBGScreenTest {
    /** What the host stand-in logged under [tag], without the screen's id and times. */
    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg.replace(Regex("#-?\\d+| at .*"), "") }

    @After
    fun resetApm() {
        // The provider is a global field that flagOffKeepsLifecycleWithoutTimings sets, so it is
        // cleared for the following test.
        ExternalComposeServiceLocator.configurationProvider = null
    }

    @Test
    fun screenLifecycleReachesTheHost() {
        val screen = showScreen { IBGScreen("Home") { BasicText("Hello") } }
        assertEquals(listOf("Home ENTERED", "Home STARTED", "Home RESUMED"), logged("IBG-ComposeMonitor"))
        assertEquals("Home", CoreServiceLocator.getReproStepsProxy().currentParent)
        screen.pause().stop().destroy()
        // drop(3) skips the opening states; closing logs PAUSED then EXITED, with no STOPPED state
        // between them.
        assertEquals(listOf("Home PAUSED", "Home EXITED"), logged("IBG-ComposeMonitor").drop(3))
    }

    @Test
    fun firstLoadTimingsReachTheApm() {
        val screen = showScreen { IBGScreen("Home") { BasicText("Hello") } }
        val firstLoad = listOf(
            "Home COMPOSITION_STARTED", "Home COMPOSITION_ENDED", "Home LAYOUT_STARTED", "Home LAYOUT_ENDED",
            "Home RENDERING_STARTED", "Home RENDERING_ENDED"
        )
        assertEquals(firstLoad, logged("IBG-APM-Compose"))
        screen.pause().stop().destroy()
        // DISPOSED comes only once the activity is destroyed, after all six first-load events.
        assertEquals(firstLoad + "Home DISPOSED", logged("IBG-APM-Compose"))
    }

    @Test
    fun flagOffKeepsLifecycleWithoutTimings() {
        ExternalComposeServiceLocator.configurationProvider = ComposeConfigurationProvider(composeCustomLayoutEnabled = false)
        showScreen { IBGScreen("Home") { BasicText("Hello") } }
        assertEquals(emptyList<String>(), logged("IBG-APM-Compose"))
        assertEquals(listOf("Home ENTERED", "Home STARTED", "Home RESUMED"), logged("IBG-ComposeMonitor"))
    }
}
