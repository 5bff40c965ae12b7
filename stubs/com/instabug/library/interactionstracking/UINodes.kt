// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.interactionstracking

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.AbsSeekBar
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.model.UserStep
import com.instabug.library.usersteps.UserStepsMessageGenerator
import com.instabug.library.util.InstabugDateFormatter
import com.instabug.library.visualusersteps.TouchedView
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

/** A node of the UI tree that the host inspects when the user taps. */
interface IBGUINode {
    fun isIBGView(): Boolean
    fun isVisible(): Boolean
    fun isClickable(): Boolean
    fun isLongClickable(): Boolean
    fun getChildCount(): Int
    fun getChildAt(index: Int): IBGUINode?
    fun isAContainer(): Boolean
    fun getZOrder(): Float
    fun isScrollable(): Boolean
    fun isSwipeable(): Boolean
    fun getComponentClassName(): String
    fun isCheckable(): Boolean
    fun isChecked(): Boolean
    fun isMovableWithProgress(): Boolean
    fun isTextField(): Boolean
    fun isFocusable(): Boolean
    fun isValidTappableTarget(): Boolean
    fun isTouchWithinBounds(x: Float, y: Float): Boolean
    fun asTouchedView(): Future<TouchedView>?
    fun asUserStep(gesture: String, holder: Context): UserStep
}

fun interface UINodeTransformer<T> {
    fun transform(origin: T): IBGUINode
}

/** A node that answers from its View; it has no children unless a subclass gives them. */
open class BaseIBGLegacyViewUINode<T>(
    protected val originView: View,
    protected val nextGenTransformer: UINodeTransformer<T>,
) : IBGUINode {
    override fun isIBGView(): Boolean = false
    override fun isVisible(): Boolean = originView.isShown
    override fun isClickable(): Boolean = originView.isClickable
    override fun isLongClickable(): Boolean = originView.isLongClickable
    override fun getChildCount(): Int = 0
    override fun getChildAt(index: Int): IBGUINode? = null
    override fun isAContainer(): Boolean = originView is ViewGroup
    override fun getZOrder(): Float = originView.z
    override fun isScrollable(): Boolean = originView.canScrollVertically(1) || originView.canScrollVertically(-1)
    override fun isSwipeable(): Boolean = originView.canScrollHorizontally(1) || originView.canScrollHorizontally(-1)
    override fun getComponentClassName(): String = originView.javaClass.name
    override fun isCheckable(): Boolean = originView is Checkable
    override fun isChecked(): Boolean = (originView as? Checkable)?.isChecked == true
    override fun isMovableWithProgress(): Boolean = originView is AbsSeekBar
    override fun isTextField(): Boolean = originView is EditText
    override fun isFocusable(): Boolean = originView.isFocusable
    override fun isValidTappableTarget(): Boolean = isClickable() || isLongClickable() || !isAContainer()

    override fun isTouchWithinBounds(x: Float, y: Float): Boolean {
        val location = IntArray(2).also { originView.getLocationInWindow(it) }
        return Rect(location[0], location[1], location[0] + originView.width, location[1] + originView.height)
            .contains(x.toInt(), y.toInt())
    }

    private fun label(): String? =
        (originView.contentDescription ?: (originView as? TextView)?.text)?.toString()?.ifBlank { null }

    override fun asTouchedView(): Future<TouchedView>? = CompletableFuture.completedFuture(TouchedView().apply {
        parent = CoreServiceLocator.getReproStepsProxy().currentParent
        prominentLabel = label()
    })

    override fun asUserStep(gesture: String, holder: Context): UserStep = UserStep().apply {
        timeStamp = InstabugDateFormatter.getCurrentUTCTimeStampInMiliSeconds()
        type = gesture
        message = UserStepsMessageGenerator.generateUserActionStepMessage(
            gesture, getComponentClassName(), null, label(), holder::class.java.name
        )
        args = UserStep.Args(gesture, label(), getComponentClassName(), holder::class.java.name)
    }
}

/** A View's node; a ViewGroup's children go through the transformer. */
class IBGLegacyViewUINode(originView: View, transformer: UINodeTransformer<View>) :
    BaseIBGLegacyViewUINode<View>(originView, transformer) {
    override fun getChildCount(): Int = (originView as? ViewGroup)?.childCount ?: 0

    override fun getChildAt(index: Int): IBGUINode? =
        (originView as? ViewGroup)?.getChildAt(index)?.let { nextGenTransformer.transform(it) }
}

/** The host's own transformer, which knows Views only. */
val legacyViewUINodeTransformer: UINodeTransformer<View> = object : UINodeTransformer<View> {
    override fun transform(origin: View): IBGUINode = IBGLegacyViewUINode(origin, this)
}
