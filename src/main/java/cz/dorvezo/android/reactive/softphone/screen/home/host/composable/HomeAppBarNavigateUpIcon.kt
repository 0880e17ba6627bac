/*
 * Draws the close drawable as the home app bar's navigate-up icon, with a localized content
 * description taken from a translation key.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.ui.R

/**
 * Kept as a lambda value so it can be passed around directly.
 */
internal val HomeAppBarNavigateUpIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_close),
        contentDescription = rememberString(TextKey.nav_app_bar_navigate_up_description),
    )
}
