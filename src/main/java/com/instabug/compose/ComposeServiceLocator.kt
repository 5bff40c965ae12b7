/*
 * Holds lazily created, shared Compose configuration objects and builds preference-backed
 * properties stored in the Compose preferences file. The handler is given the same provider
 * instance that the locator exposes, and neither object is created until first use. getPref pairs
 * a key and default with an anonymous PreferencesProperty whose storage is looked up through the
 * application context.
 */
package com.instabug.compose

import android.content.SharedPreferences

import com.instabug.compose.Constants.COMPOSE_SP_NAME
import com.instabug.compose.configurations.ComposeConfigurationHandler
import com.instabug.compose.configurations.ComposeConfigurationHandlerImp
import com.instabug.compose.configurations.ComposeConfigurationProvider
import com.instabug.compose.configurations.ComposeConfigurationProviderImp
import com.instabug.library.Instabug
import com.instabug.library.internal.servicelocator.CoreServiceLocator
import com.instabug.library.internal.sharedpreferences.PreferencesProperty

object ComposeServiceLocator {
    @JvmStatic
    internal val composeConfigurationProvider: ComposeConfigurationProvider by lazy {
        ComposeConfigurationProviderImp()
    }

    @JvmStatic
    internal val composeConfigurationHandler: ComposeConfigurationHandler by lazy {
        // Creating the handler first also forces the provider to be created, so both always share
        // one instance.
        ComposeConfigurationHandlerImp(composeConfigurationProvider)
    }

    /**
     * The key comes from the first element and the default from the second; each read goes to the
     * Compose preferences file.
     */
    fun <T> getPref(keyValue: Pair<String, T>): PreferencesProperty<T> {
        return object : PreferencesProperty<T>(keyValue.first, keyValue.second) {
            override fun getPref(): SharedPreferences? {
                // Looked up at every call instead of once, so a property made before Instabug has
                // a context can reach the file after it gets one.
                return getComposeConfigValueFromSharedPreferences()
            }
        }
    }


    /**
     * Returns null while Instabug has no application context.
     */
    internal fun getComposeConfigValueFromSharedPreferences(): SharedPreferences? {
        return Instabug.getApplicationContext()?.let { context ->
            CoreServiceLocator.getInstabugSharedPreferences(context, COMPOSE_SP_NAME)
        }
    }
}
