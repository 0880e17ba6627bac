/*
 * Public route composable for the messaging tab, passing its tab id straight to a private screen.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.messages.composable

import androidx.compose.runtime.Composable

@Composable
fun MessagingScreenRoute(tabId: String) {
    MessagingScreen(tabId)
}

// Currently renders no content.
@Composable
private fun MessagingScreen(
    tabId: String,
) {
}
