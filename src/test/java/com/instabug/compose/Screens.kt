/*
 * Test helpers. showScreen starts the host and an initialised plug-in and returns an activity
 * whose content has been composed, laid out and drawn. uiNodes flattens the tree that the
 * installed transformer builds from the window. tagged picks one Compose node from that list by
 * its test tag and throws NoSuchElementException when none matches.
 */
package com.instabug.compose

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsProperties
import com.instabug.library.Instabug
import com.instabug.library.interactionstracking.IBGUINode
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the host stand-in with the plug-in, and opens an activity showing [content], laid out and drawn once. */
fun showScreen(content: @Composable () -> Unit): ActivityController<ComponentActivity> {
    Instabug.start(RuntimeEnvironment.getApplication())
    // Only init is called here, not start as in ComposePluginTest.
    ComposePlugin().init(RuntimeEnvironment.getApplication())
    val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    controller.get().setContent(content = content)
    shadowOf(Looper.getMainLooper()).idle()
    val decor = controller.get().window.decorView
    decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
    shadowOf(Looper.getMainLooper()).idle()
    return controller
}

/** The window's nodes, depth first, as the host walks them from the transformer it holds. */
fun ActivityController<ComponentActivity>.uiNodes(): List<IBGUINode> {
    fun walk(node: IBGUINode): List<IBGUINode> =
        listOf(node) + (0 until node.getChildCount()).mapNotNull { node.getChildAt(it) }.flatMap(::walk)
    // The transformer is read at call time, so a later swap changes what the next call returns.
    return walk(CoreServiceLocator.getUiNodesTransformer().transform(get().window.decorView))
}

/** The Compose node whose own test tag is [tag]. */
fun List<IBGUINode>.tagged(tag: String): IBGComposeUINode = filterIsInstance<IBGComposeUINode>()
    .first { node -> node.origin.doWithSemantic(SemanticsProperties.TestTag) { it?.value } == tag }
