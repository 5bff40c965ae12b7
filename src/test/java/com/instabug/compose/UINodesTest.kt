/*
 * Renders one Checkout screen and checks the Compose nodes the host sees through it. The checks
 * cover the bridge under the Compose host View, answers drawn from semantics, which nodes count as
 * tap targets, and the labels, parent and user step recorded for a tap. Each test gets its own
 * screen, since JUnit builds a new instance per test and the lazy properties compose on first use.
 */
package com.instabug.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.dp
import com.instabug.library.interactionstracking.IBGLegacyViewUINode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UINodesTest {
    private val screen by lazy {
        showScreen {
            IBGScreen("Checkout") {
                Column {
                    BasicText("OK", Modifier.testTag("submit").size(80.dp, 40.dp).clickable {})
                    Box(Modifier.testTag("pay-button-of-the-checkout").size(80.dp).clickable {}) {
                        BasicText("Pay", Modifier.size(40.dp))
                    }
                    Box(Modifier.testTag("on").size(20.dp).toggleable(true) {})
                    Box(Modifier.testTag("off").size(20.dp).toggleable(false) {})
                    // The slider's child carries a blank tag; its label below shows that tag
                    // unused and the slider's tag given as the parent's.
                    Box(Modifier.testTag("slider").size(40.dp).semantics {
                        progressBarRangeInfo = ProgressBarRangeInfo(0.5f, 0f..1f)
                        setProgress { true }
                    }) { Box(Modifier.testTag(" ").size(10.dp)) }
                    Box(Modifier.ibgTrackingInfo("Card", "CartItem").testTag("card").size(20.dp).clickable {})
                }
            }
        }
    }
    private val nodes by lazy { screen.uiNodes() }

    @Test
    fun composeHostViewBridgesToLayoutNodes() {
        assertTrue(nodes.first() is IBGLegacyViewUINode)
        val bridge = nodes.filterIsInstance<IBGComposeBridgeUINode>().single()
        val composeNodes = nodes.filterIsInstance<IBGComposeUINode>()
        assertTrue(bridge.getChildCount() > 0 && bridge.getChildAt(0) is IBGComposeUINode)
        // Each node is exactly one of a Compose node, the single bridge, or a legacy View node.
        assertEquals(nodes.size, composeNodes.size + 1 + nodes.count { it is IBGLegacyViewUINode })
        // Out-of-range indexes give null rather than an exception, for the bridge and for a leaf.
        assertNull(bridge.getChildAt(99))
        assertNull(nodes.tagged("submit").getChildAt(99))
    }

    @Test
    fun nodesAnswerFromTheirSemantics() {
        val submit = nodes.tagged("submit")
        assertTrue(submit.isVisible() && submit.isClickable() && submit.isValidTappableTarget())
        assertFalse(submit.isAContainer() || submit.isCheckable() || submit.isChecked())
        val bounds = submit.origin.coordinates.boundsInWindow()
        // Points are in window coordinates, like boundsInWindow; one pixel past the right edge is
        // already outside.
        assertTrue(submit.isTouchWithinBounds(bounds.center.x, bounds.center.y))
        assertFalse(submit.isTouchWithinBounds(bounds.right + 1, bounds.center.y))
        assertTrue(nodes.tagged("on").isCheckable() && nodes.tagged("on").isChecked())
        assertFalse(nodes.tagged("off").isChecked())

        val pay = nodes.tagged("pay-button-of-the-checkout")
        val payText = pay.getChildAt(0) as IBGComposeUINode
        assertTrue(pay.isAContainer() && pay.isValidTappableTarget())
        // The text reports a clickable ancestor and is not a target itself, so a hit test such as
        // ExampleApp's deepestTarget falls back to the Box.
        assertTrue(payText.hasClickableAncestor && !payText.isValidTappableTarget())
        // The ancestor tag is kept whole, while the labels below cut it.
        assertEquals("pay-button-of-the-checkout", payText.ancestorTag)
        val sliderChild = nodes.tagged("slider").getChildAt(0) as IBGComposeUINode
        assertTrue(sliderChild.hasMovableWithProgressAncestor && !sliderChild.isValidTappableTarget())
    }

    @Test
    fun labelsNameTheTappedComposable() {
        val submit = nodes.tagged("submit")
        assertEquals("Clickable Composable", submit.getComponentClassName())
        val touched = submit.asTouchedView()!!.get()
        assertEquals("the Clickable Composable with text \"OK\" and tag {submit}", touched.prominentLabel)
        assertEquals("Checkout", touched.parent)
        val step = submit.asUserStep("tap", screen.get())
        assertEquals("tap", step.type)
        // The message quotes the label, names the kind in parentheses and gives the holder's
        // simple class name, while args.holder keeps the full name.
        assertEquals("tap on \"Composable with text \"OK\"\" (Clickable Composable) in ComponentActivity", step.message)
        assertEquals("Composable with text \"OK\"", step.args!!.label)
        assertEquals("androidx.activity.ComponentActivity", step.args!!.holder)
    }

    @Test
    fun trackingInfoNamesTypeAndSource() {
        val card = nodes.tagged("card")
        // The type from ibgTrackingInfo replaces the kind word, and the second argument shows up
        // as @Composable(CartItem) in the label.
        assertEquals("Card Composable", card.getComponentClassName())
        assertEquals(
            "the Card Composable with tag {card} in @Composable(CartItem)",
            card.asTouchedView()!!.get().prominentLabel
        )
    }

    @Test
    fun labelsUseAncestorTagProgressAndCutTags() {
        val pay = nodes.tagged("pay-button-of-the-checkout")
        // The 26-character tag is cut to its first 15 characters plus "..."; the 6-character tags
        // stay whole.
        assertEquals("the Clickable Composable with tag {pay-button-of-t...}", pay.asTouchedView()!!.get().prominentLabel)
        assertEquals(
            "a Label Composable with text \"Pay\" in parent with tag {pay-button-of-t...}",
            pay.getChildAt(0)!!.asTouchedView()!!.get().prominentLabel
        )
        val slider = nodes.tagged("slider")
        // A slider's label ends with its current value, 0.5 printed with two decimals.
        assertEquals("the Slider Composable with tag {slider} to 0.50", slider.asTouchedView()!!.get().prominentLabel)
        assertEquals("the Composable in parent with tag {slider}", slider.getChildAt(0)!!.asTouchedView()!!.get().prominentLabel)
    }
}
