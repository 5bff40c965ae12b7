/*
 * Presents an Android View as a UI node whose children come from a LayoutNodeWrapper of that view,
 * each converted by the next-generation transformer passed in.
 */
package com.instabug.compose

import android.view.View

import com.instabug.library.interactionstracking.BaseIBGLegacyViewUINode
import com.instabug.library.interactionstracking.IBGUINode
import com.instabug.library.interactionstracking.UINodeTransformer

internal class IBGComposeBridgeUINode(originView: View, nextGenTransformer: UINodeTransformer<LayoutNodeWrapper>)
    : BaseIBGLegacyViewUINode<LayoutNodeWrapper>(originView, nextGenTransformer) {

    private val originBridge: LayoutNodeWrapper = LayoutNodeWrapper(originView)

    override fun getChildCount(): Int {
        return originBridge.childCount
    }

    override fun getChildAt(index: Int): IBGUINode? {
        // Any throwable from the wrapper or the transformer yields a null child instead of
        // propagating.
        return try {
            nextGenTransformer.transform(originBridge.getChildAt(index))
        } catch (e: Throwable) {
            null
        }
    }
}
