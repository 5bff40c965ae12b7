/*
 * Exercises how ComposePlugin handles the exp_compose_interactions_enabled flag, against the
 * host's global transformer slot and the instabug_compose_core preferences. Each test starts the
 * host, resets the slot to the legacy transformer, starts plug-ins through startPlugin and posts
 * FeaturesFetched events. A sentinel placed in the slot shows whether the plug-in has written it
 * since. A missing stored flag counts as on, only a change of the flag swaps the transformer, a
 * stopped plug-in ignores posts, and a malformed response is reported without storing anything.
 */
package com.instabug.compose

import android.content.Context
import android.view.View
import com.instabug.library.Instabug
import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventSubscriber
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.interactionstracking.UINodeTransformer
import com.instabug.library.interactionstracking.legacyViewUINodeTransformer
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import org.json.JSONException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ComposePluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val plugins = mutableListOf<ComposePlugin>()
    /**
     * Behaves like the legacy transformer but is a distinct object, so assertSame can tell it
     * apart from both real transformers.
     */
    private val sentinel = UINodeTransformer<View> { legacyViewUINodeTransformer.transform(it) }
    private val installed get() = CoreServiceLocator.getUiNodesTransformer()
    private val stored get() = app.getSharedPreferences("instabug_compose_core", Context.MODE_PRIVATE).all

    /**
     * Calls init and then start, the order the host uses; the plug-in is kept so stopPlugins stops
     * it even after a failed assertion.
     */
    private fun startPlugin() = ComposePlugin().apply { init(app); start(app) }.also { plugins += it }

    /**
     * Subscribers run inside post, so the assertion right after it sees the outcome.
     */
    private fun post(response: String) = IBGCoreEventSubscriber.post(IBGSdkCoreEvent.FeaturesFetched(response))

    @Before
    fun startHost() {
        Instabug.start(app)
        CoreServiceLocator.setUiNodesTransformer(legacyViewUINodeTransformer)
    }

    @After
    fun stopPlugins() = plugins.forEach { it.stop() }

    @Test
    fun lifeInstallsFollowsAndStops() {
        val plugin = startPlugin()
        assertSame(ComposeBridgingUINodeTransformer, installed)
        post("""{"exp_compose_interactions_enabled": false}""")
        assertSame(legacyViewUINodeTransformer, installed)
        plugin.stop()
        post("""{"exp_compose_interactions_enabled": true}""")
        assertSame(legacyViewUINodeTransformer, installed)

        // A new plug-in reads the stored "false": it installs nothing until the flag turns on.
        CoreServiceLocator.setUiNodesTransformer(sentinel)
        startPlugin()
        assertSame(sentinel, installed)
        post("""{"exp_compose_interactions_enabled": true}""")
        assertSame(ComposeBridgingUINodeTransformer, installed)
    }

    @Test
    fun flagIsStoredAndSwapsTheTransformerOnChange() {
        startPlugin()
        CoreServiceLocator.setUiNodesTransformer(sentinel)
        // An empty object carries no flag: true is stored, and since the flag was already on, the
        // sentinel is left in place.
        post("{}")
        assertSame(sentinel, installed)
        assertEquals(true, stored["exp_compose_interactions_enabled"])
        post("""{"exp_compose_interactions_enabled": false}""")
        assertSame(legacyViewUINodeTransformer, installed)
        assertEquals(false, stored["exp_compose_interactions_enabled"])
        CoreServiceLocator.setUiNodesTransformer(sentinel)
        // A repeated false is no change, so nothing is written to the slot.
        post("""{"exp_compose_interactions_enabled": false}""")
        assertSame(sentinel, installed)
        post("""{"exp_compose_interactions_enabled": true}""")
        assertSame(ComposeBridgingUINodeTransformer, installed)
    }

    @Test
    fun malformedResponseIsReportedAndChangesNothing() {
        startPlugin()
        CoreServiceLocator.setUiNodesTransformer(sentinel)
        post("{exp_compose_interactions_enabled: fals")
        assertSame(sentinel, installed)
        assertTrue(stored.isEmpty())
        // Expects exactly one error report, logged under IBG-Core; the plug-in separately logs the
        // JSONException under IBG-Compose.
        assertTrue(ShadowLog.getLogsForTag("IBG-Core").single().msg.startsWith("Non-fatal reported: Something went wrong"))
        assertTrue(ShadowLog.getLogsForTag("IBG-Compose").any { it.throwable is JSONException })
    }
}
