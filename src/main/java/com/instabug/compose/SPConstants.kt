/*
 * Holds the compose preference key and that key paired with true.
 */
package com.instabug.compose

internal object SPConstants {
    val COMPOSE_RESPONSE_KEY = "exp_compose_interactions_enabled"
    val COMPOSE_AVAILABILITY = COMPOSE_RESPONSE_KEY to true
}
