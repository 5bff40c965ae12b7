/*
 * Provides two node transformers. The View transformer checks ComposeHelper.isOwner and wraps
 * matching views as bridge nodes built with the compose transformer. Other views become legacy
 * nodes. The compose transformer wraps each LayoutNodeWrapper as an IBGComposeUINode.
 */
package com.instabug.compose

import android.view.View
import com.instabug.library.core.InstabugCore
import com.instabug.library.interactionstracking.IBGLegacyViewUINode
import com.instabug.library.interactionstracking.IBGUINode
import com.instabug.library.interactionstracking.UINodeTransformer

internal val ComposeBridgingUINodeTransformer = object : UINodeTransformer<View> {
    override fun transform(origin: View): IBGUINode {
        return try {
            // Non-owner views get a legacy node that carries this same transformer.
            if (!ComposeHelper.isOwner(origin)) return IBGLegacyViewUINode(origin, this)
            IBGComposeBridgeUINode(origin, ComposeUINodeTransformer)
        } catch (ex: Throwable) {
            InstabugCore.reportError(
                ex,
                "Error while applying compose bridging transformer"
            )
            IBGLegacyViewUINode(origin, this)
        }
    }
}

internal val ComposeUINodeTransformer = object : UINodeTransformer<LayoutNodeWrapper> {
    override fun transform(origin: LayoutNodeWrapper): IBGUINode {
        return IBGComposeUINode(origin, this)
    }
}
