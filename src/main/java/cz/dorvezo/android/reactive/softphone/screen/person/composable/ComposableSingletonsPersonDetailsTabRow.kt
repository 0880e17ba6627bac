/*
 * Holds a page lambda that draws nothing and a preview that renders PersonDetailsTabRow with the
 * preview details.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData

internal object ComposableSingletonsPersonDetailsTabRow {
    @JvmStatic
    val emptyPageContent: @Composable PagerScope.(PersonDetailsPageData) -> Unit = { _ -> }

    /**
     * The trailing lambda forwards its PagerScope receiver and page data to emptyPageContent, so
     * every page stays blank.
     */
    @JvmStatic
    val tabRowPreview: @Composable () -> Unit = {
        // The second parameter of PersonDetailsTabRow keeps its default value
        PersonDetailsTabRow(
            PersonDetailsDialogPreviewUtils.details
        ) { ComposableSingletonsPersonDetailsTabRow.emptyPageContent(this, it) }
    }
}
