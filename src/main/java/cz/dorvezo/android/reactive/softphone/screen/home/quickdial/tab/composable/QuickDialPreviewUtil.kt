/*
 * Builds fifty sample quick-dial items for Compose previews, then wraps that list as static
 * PagingData and that PagingData in a MutableStateFlow, with each function calling the one before
 * it.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.composable

import androidx.paging.PagingData
import cz.dorvezo.android.reactive.extensions.previewAssetRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.compose.widgets.blf.BlfIndicatorState
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.data.QuickDialItem
import cz.dorvezo.android.reactive.ui.R
import kotlinx.coroutines.flow.MutableStateFlow

internal object QuickDialPreviewUtil {

    /**
     * Ids run from "1" to "50" and each display name ends in the same number, so every item is
     * distinct and easy to tell apart.
     */
    fun quickDialItems(): List<QuickDialItem> = (1..50).map { i ->
        QuickDialItem(
            id = i.toString(),
            displayName = "John Week $i",
            avatar = previewAssetRequest(),
            blf = MutableStateFlow(
                BlfIndicatorState(
                    status = BlfIndicatorState.Status.entries.toTypedArray().random(),
                    label = previewTranslationRequest("Ringing"),
                    image = previewAssetRequest(R.drawable.ic_check_circle)
                )
            )
        )
    }

    fun quickDialPagingItems(): PagingData<QuickDialItem> {
        return PagingData.from(quickDialItems())
    }

    fun quickDialPagingFlow(): MutableStateFlow<PagingData<QuickDialItem>> {
        return MutableStateFlow(quickDialPagingItems())
    }

}
