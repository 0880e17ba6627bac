/*
 * Placeholder conference tab: the route only shows a fixed text label.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.conferencing.composable

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun ConferenceScreenRoute() {
    ConferenceScreen()
}

@Composable
private fun ConferenceScreen() {
    Text("Conferences screen")
}
