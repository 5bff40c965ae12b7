// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.usersteps

object UserStepsMessageGenerator {
    /** For example: `tap on "Composable with text "OK"" (Clickable Composable) in MainActivity`. */
    @JvmStatic
    fun generateUserActionStepMessage(
        gesture: String, viewClassName: String, resourceName: String?, label: String?, holder: String
    ): String {
        val subject = label ?: resourceName
        val what = if (subject == null) viewClassName else "\"$subject\" ($viewClassName)"
        return "$gesture on $what in ${holder.substringAfterLast('.')}"
    }
}
