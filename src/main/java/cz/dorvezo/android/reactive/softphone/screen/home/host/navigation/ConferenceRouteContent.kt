/*
 * Supplies the content that the conference navigation destination draws when shown.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import cz.dorvezo.android.reactive.softphone.screen.home.conferencing.composable.ConferenceScreenRoute

/**
 * The back-stack entry and animation scope go unused, so no route arguments reach the conference
 * screen.
 */
internal val conferenceRouteContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ConferenceScreenRoute()
}
