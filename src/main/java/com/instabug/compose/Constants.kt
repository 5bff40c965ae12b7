package com.instabug.compose

object Constants {
    internal val LOG_TAG = "IBG-Compose"

    /**
     * Name of the preferences file backing getPref properties.
     */
    internal const val COMPOSE_SP_NAME = "instabug_compose_core"

    /**
     * This constant represents the maximum character limit for a tag name.
     */
    internal const val TAG_CHAR_LIMIT = 15
}
