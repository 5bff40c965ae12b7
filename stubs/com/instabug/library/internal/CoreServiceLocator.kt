// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.internal.servicelocator

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import com.instabug.library.interactionstracking.UINodeTransformer
import com.instabug.library.interactionstracking.legacyViewUINodeTransformer

/** Where repro steps are attached: the screen the user is on. */
class ReproStepsProxy {
    @Volatile
    var currentParent: String? = null
}

object CoreServiceLocator {
    @Volatile
    private var uiNodesTransformer: UINodeTransformer<View> = legacyViewUINodeTransformer
    private val reproStepsProxy = ReproStepsProxy()

    /** The transformer the host turns the tapped window's views with. */
    @JvmStatic
    fun setUiNodesTransformer(transformer: UINodeTransformer<View>) {
        uiNodesTransformer = transformer
    }

    @JvmStatic
    fun getUiNodesTransformer(): UINodeTransformer<View> = uiNodesTransformer

    @JvmStatic
    fun getInstabugSharedPreferences(context: Context, name: String): SharedPreferences? =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmStatic
    fun getReproStepsProxy(): ReproStepsProxy = reproStepsProxy
}
