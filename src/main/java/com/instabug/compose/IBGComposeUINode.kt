/*
 * Wraps a Compose layout node so it can be walked as an IBGUINode during interaction tracking,
 * mostly by handing itself to rule and deducer objects for clickability, labels and type.
 * Traversal goes through getChildAt, which transforms each child and copies the parent's ancestor
 * flags and test tag onto it. Those inherited values are only correct when children are reached
 * from their parent in this way, top down.
 */
package com.instabug.compose

import android.content.Context
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.semantics.SemanticsModifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import com.instabug.library.interactionstracking.IBGUINode
import com.instabug.library.interactionstracking.UINodeTransformer
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.model.UserStep
import com.instabug.library.usersteps.UserStepsMessageGenerator
import com.instabug.library.util.InstabugDateFormatter
import com.instabug.library.visualusersteps.TouchedView
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

class IBGComposeUINode(
    val origin: LayoutNodeWrapper,
    private val nextGenTransformer: UINodeTransformer<LayoutNodeWrapper>,
) : IBGUINode {

    /**
     * Test tag inherited from the nearest ancestor that declares one
     */
    var ancestorTag: String? = null

    /**
     * Like hasMovableWithProgressAncestor, this is written only by the parent's
     * setChildNodeProperties and stays false for a node that was never reached through getChildAt.
     */
    var hasClickableAncestor = false
    var hasMovableWithProgressAncestor = false

    override fun isIBGView(): Boolean = false

    override fun isVisible(): Boolean = origin.isPlaced

    override fun isClickable(): Boolean = ClickabilityRule(this)

    override fun isLongClickable(): Boolean = LongClickabilityRule(this)

    override fun getChildCount(): Int = origin.childCount

    override fun isAContainer(): Boolean = origin.childCount > 0

    /**
     * Compose nodes report no z-order, so every wrapped node ranks equally.
     */
    override fun getZOrder(): Float = 0f

    override fun isScrollable(): Boolean = ScrollabilityRule(this)

    override fun isSwipeable(): Boolean = SwipeabilityRule(this)

    override fun getComponentClassName(): String = ComposableTypeDeducer(this, StringBuilder()).toString()

    override fun isCheckable(): Boolean = ToggleabilityRule(this)

    override fun isChecked(): Boolean {
        // Only the first ToggleableState entry across all semantics modifiers counts, so a missing
        // entry, Off or Indeterminate all give false.
        val value = origin.modifiersInfo
            .map { it.modifier }
            .filterIsInstance<SemanticsModifier>()
            .flatMap { it.semanticsConfiguration }
            .find { it.key == SemanticsProperties.ToggleableState }?.value
        return value == ToggleableState.On
    }

    override fun isMovableWithProgress(): Boolean = ProgressabilityRule(this)

    override fun isTextField(): Boolean = EditabilityRule(this)

    override fun isFocusable(): Boolean = FocusabilityRule(this)

    /**
     * A node that is not clickable or progress-movable itself counts only when no ancestor is. For
     * example, a text inside a clickable button returns false, so the button takes the tap.
     */
    override fun isValidTappableTarget(): Boolean {
        return isClickable()
                || isMovableWithProgress()
                || !(
                hasClickableAncestor || hasMovableWithProgressAncestor
                )
    }

    /**
     * Edges are inclusive and measured in window coordinates, so touch points must be in the same
     * space.
     */
    override fun isTouchWithinBounds(x: Float, y: Float): Boolean {
        val boundsInWindow = origin.coordinates.boundsInWindow()
        return x >= boundsInWindow.left &&
                x <= boundsInWindow.right &&
                y >= boundsInWindow.top &&
                y <= boundsInWindow.bottom
    }

    /**
     * Any exception from fetching or transforming the child becomes null instead of propagating.
     */
    override fun getChildAt(index: Int): IBGUINode? = runCatching {
        nextGenTransformer.transform(origin.getChildAt(index)).also {
            setChildNodeProperties(it)
        }
    }.getOrNull()

    override fun asTouchedView(): Future<TouchedView>? {
        val futureTask: FutureTask<TouchedView> =
            FutureTask(Callable {
                val touchedView = TouchedView()
                touchedView.parent = CoreServiceLocator.getReproStepsProxy().currentParent
                val label = FullLabelDeducer(this, StringBuilder())?.toString()?.trim()
                // A label that is blank after trimming is stored as null, not as an empty string.
                touchedView.prominentLabel = label?.ifBlank { null }
                touchedView
            })
        // The task runs on the calling thread before it is returned, so the future is already
        // complete and get() does not block.
        futureTask.run()

        return futureTask
    }

    override fun asUserStep(gesture: String, holder: Context): UserStep = UserStep().apply {
        val label = ShortLabelDeducer(this@IBGComposeUINode, StringBuilder())?.toString()?.trim()
        timeStamp = InstabugDateFormatter.getCurrentUTCTimeStampInMiliSeconds()
        type = gesture
        message = UserStepsMessageGenerator.generateUserActionStepMessage(
            gesture, getComponentClassName(), null, label, holder::class.java.name
        )
        args = UserStep.Args(
            type, label, getComponentClassName(), holder::class.java.name
        )
    }

    private fun setChildNodeProperties(node: IBGUINode) {
        // Nodes of other types get no inherited state.
        if (node !is IBGComposeUINode) return

        node.hasClickableAncestor = hasClickableAncestor || isClickable()
        // The node's own TestTag replaces the inherited tag, so each child sees the nearest tagged
        // ancestor.
        node.ancestorTag = origin.modifiersInfo
            .map { it.modifier }
            .filterIsInstance<SemanticsModifier>()
            .flatMap { it.semanticsConfiguration }
            .find { it.key == SemanticsProperties.TestTag }?.value?.toString()
            ?: ancestorTag
        node.hasMovableWithProgressAncestor = hasMovableWithProgressAncestor || isMovableWithProgress()
    }

}
