/*
 * Runs the host and the plug-in end to end on one activity and prints what happens, with no
 * assertions. It renders an IBGScreen of three 48 dp rows and hit-tests a point in each row
 * through whatever transformer the host holds. For each hit it prints the user step and the
 * touched view the host would record. It then posts the flag off and on to show the transformer
 * swap, tears down the activity and the plug-in, and prints the IBG log lines.
 */
package com.instabug.compose

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.instabug.library.Instabug
import com.instabug.library.core.eventbus.coreeventbus.IBGCoreEventSubscriber
import com.instabug.library.core.eventbus.coreeventbus.IBGSdkCoreEvent
import com.instabug.library.interactionstracking.IBGUINode
import com.instabug.library.interactionstracking.legacyViewUINodeTransformer
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The start: does the host's part, and no more, under Robolectric. Run it with `mvn -q test -Dtest=ExampleApp`.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        Instabug.start(app)
        val plugin = ComposePlugin().apply { init(app); start(app) }
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent {
            var accepted by remember { mutableStateOf(false) }
            // The screen name becomes the touched views' parent, as UINodesTest checks for
            // Checkout.
            IBGScreen("Checkout") {
                Column {
                    BasicText("Pay now", Modifier.testTag("pay").size(160.dp, 48.dp).clickable {})
                    // In this row's label, ibgTrackingInfo puts Coupon in place of the kind word
                    // and adds CouponRow as the source.
                    BasicText("Gift card", Modifier.ibgTrackingInfo("Coupon", "CouponRow").size(160.dp, 48.dp).clickable {})
                    BasicText("I accept the terms", Modifier.size(160.dp, 48.dp).toggleable(accepted) { accepted = it })
                }
            }
        }
        // The first idle runs composition and layout; drawing the decor view into a bitmap forces
        // a draw pass, and the second idle runs what that draw posted.
        shadowOf(Looper.getMainLooper()).idle()
        val decor = activity.window.decorView
        decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
        shadowOf(Looper.getMainLooper()).idle()

        val content = IntArray(2).also { activity.findViewById<View>(android.R.id.content)!!.getLocationInWindow(it) }
        val dp = activity.resources.displayMetrics.density
        for (row in 0..2) {
            // The point is 20 dp in from the left and 24 dp into a 48 dp row, its vertical middle;
            // at density 2, row 1 lands (24 + 48) × 2 = 144 px below the content's top.
            val x = content[0] + 20 * dp
            val y = content[1] + (24 + 48 * row) * dp
            // The transformer is read anew for each tap, as the host would, so the tree is built
            // by whichever transformer is installed at that moment.
            val root = CoreServiceLocator.getUiNodesTransformer().transform(decor)
            val target = deepestTarget(root, x, y)
            val touched = target?.asTouchedView()?.get()
            println("tap at ($x, $y): ${target?.asUserStep("tap", activity)?.message}")
            println("  touched view: ${touched?.prominentLabel}, parent: ${touched?.parent}")
        }

        for (enabled in listOf(false, true)) {
            IBGCoreEventSubscriber.post(IBGSdkCoreEvent.FeaturesFetched("""{"exp_compose_interactions_enabled": $enabled}"""))
            val transformer = CoreServiceLocator.getUiNodesTransformer()
            println("flag $enabled: the host holds the " +
                    if (transformer === legacyViewUINodeTransformer) "legacy View transformer" else "Compose bridging transformer")
        }
        controller.pause().stop().destroy()
        plugin.stop()
        println("What the host stand-in and the plug-in logged:")
        ShadowLog.getLogs().filter { it.tag.startsWith("IBG") }.forEach { println("  ${it.tag}: ${it.msg}") }
    }

    /** The deepest visible node under the point that is a valid tappable target, the top-most child first. */
    private fun deepestTarget(node: IBGUINode, x: Float, y: Float): IBGUINode? {
        // A hidden node, or one away from the point, prunes its whole subtree.
        if (!node.isVisible() || !node.isTouchWithinBounds(x, y)) return null
        // A later sibling is tried before an earlier one, so it wins where they overlap. When no
        // child yields a target, this node is offered; if it is not a valid target, the null
        // return lets the caller fall back to its own node.
        return (node.getChildCount() - 1 downTo 0).firstNotNullOfOrNull { index ->
            node.getChildAt(index)?.let { deepestTarget(it, x, y) }
        } ?: node.takeIf { it.isValidTappableTarget() }
    }
}
