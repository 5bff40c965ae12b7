// Stand-in of the host SDK's APM (not the real one): only what the plug-in calls, see README.
package com.instabug.apm.compose.external_compose

/** The APM's settings for Compose screens; set by the APM when it runs. */
class ComposeConfigurationProvider(@Volatile var composeCustomLayoutEnabled: Boolean)

object ExternalComposeServiceLocator {
    /** Null while the APM has not started: the plug-in then measures. */
    @Volatile
    var configurationProvider: ComposeConfigurationProvider? = null
}
