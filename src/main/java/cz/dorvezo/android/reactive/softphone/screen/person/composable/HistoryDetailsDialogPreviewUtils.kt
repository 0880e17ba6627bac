package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.ui.R

/**
 * The preview pieces that ComposableSingletonsPersonDetailsScreen draws for the history details;
 * they are not previews themselves, so the lint check for a missing preview annotation is silenced.
 */
@Suppress("PreviewNeedsPreviewAnnotation")
object HistoryDetailsDialogPreviewUtils {
    /**
     * The back-arrow icon for navigating up; its content description is looked up by text key.
     */
    @Composable
    fun DefaultPreviewContent() {
        Icon(painter = painterResource(R.drawable.ic_arrow_back), contentDescription = rememberString(TextKey.nav_app_bar_navigate_up_description))
    }

    /**
     * Draws no page content, so a page showing it stays blank.
     */
    @Composable
    fun HistoryDetails() {
    }
}
