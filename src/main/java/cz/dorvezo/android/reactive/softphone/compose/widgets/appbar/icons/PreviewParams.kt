/*
 * Supplies the item lists that drive DynamicAppBarPreview, which renders once per list.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar.icons

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import cz.dorvezo.android.reactive.softphone.menu.MenuItem
import kotlin.sequences.Sequence
import kotlin.sequences.sequenceOf

class PreviewParams : PreviewParameterProvider<List<MenuItem>> {
    /**
     * The lists cover each mix the row handles. NeverShown only leaves no bar icons, so just the
     * dropdown button appears. AlwaysShown only, with four entries, are all placed even without
     * room. ShownIfRoom only, with four entries, fill the bar until space runs out and the rest go
     * to the dropdown. The other lists combine the kinds. The getter builds fresh lists on every
     * access.
     */
    override val values: Sequence<List<MenuItem>>
        get() =
            sequenceOf(
                listOf(
                    DynamicAppBarPreviewUtils.neverShownItem(),
                    DynamicAppBarPreviewUtils.shownIfRoomItem(),
                ),
                listOf(
                    DynamicAppBarPreviewUtils.shownIfRoomItem(),
                    DynamicAppBarPreviewUtils.alwaysShownItem()
                ),
                listOf(
                    DynamicAppBarPreviewUtils.shownIfRoomItem(),
                    DynamicAppBarPreviewUtils.alwaysShownItem(),
                    DynamicAppBarPreviewUtils.neverShownItem()
                ),
                listOf(
                    DynamicAppBarPreviewUtils.alwaysShownItem(),
                    DynamicAppBarPreviewUtils.alwaysShownItem(),
                    DynamicAppBarPreviewUtils.alwaysShownItem(),
                    DynamicAppBarPreviewUtils.alwaysShownItem()
                ),
                listOf(
                    DynamicAppBarPreviewUtils.neverShownItem(),
                    DynamicAppBarPreviewUtils.neverShownItem(),
                    DynamicAppBarPreviewUtils.neverShownItem()
                ),
                listOf(
                    DynamicAppBarPreviewUtils.shownIfRoomItem(),
                    DynamicAppBarPreviewUtils.shownIfRoomItem(),
                    DynamicAppBarPreviewUtils.shownIfRoomItem(),
                    DynamicAppBarPreviewUtils.shownIfRoomItem()
                ),
                listOf(
                    DynamicAppBarPreviewUtils.shownIfRoomItem(),
                    DynamicAppBarPreviewUtils.shownIfRoomItem(),
                    DynamicAppBarPreviewUtils.alwaysShownItem()
                ),
            )
}
