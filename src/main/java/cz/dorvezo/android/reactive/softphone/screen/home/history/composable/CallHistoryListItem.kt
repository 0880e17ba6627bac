/*
 * Renders one call-history row, which puts an optional selection checkbox in front of a list row
 * built from a CallHistoryItem. The result tint colors both the direction icon and the result
 * label. A recording button appears at the end of the row when the item has a recording. The two
 * previews feed a sample item from CallHistoryPreviewUtils in normal mode and in selected edit
 * mode, each in light and dark setups.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberImagePainterFromDescriptorExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.checkbox.AcroCheckBox
import cz.dorvezo.android.reactive.softphone.compose.widgets.list.AcroListRowItem
import cz.dorvezo.android.reactive.softphone.screen.home.history.data.CallHistoryItem
import cz.dorvezo.android.reactive.ui.R

@Composable
fun CallHistoryListItemContent(
    item: CallHistoryItem,
    editMode: Boolean,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onSelectedChange: (Boolean) -> Unit,
    onRecordingClicked: (() -> Unit)? = null
) {
    // The same tint is passed as both iconColor and descriptionColor, so the direction icon and
    // the result label always share the result's color.
    val tint = item.resultTint.rememberColor()
    val context = LocalContext.current
    // The translation request is only rebuilt when the time string changes
    val timeTranslation = remember(item.timeString) {
        // The captured context is not part of the remember key, so a new context alone does not
        // rebuild the request.
        item.timeString.toTranslationRequest(context)
    }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The checkbox is only composed in edit mode, with a 16dp lead-in. Its checked state comes
        // entirely from the caller's selected flag, and toggles are only reported through
        // onSelectedChange.
        if (editMode) {
            Spacer(Modifier.width(16.dp))
            AcroCheckBox(
                modifier = Modifier.size(24.dp),
                checked = selected,
                onCheckedChange = onSelectedChange
            )
        }
        // weight(1f) lets the row item take all the width left after the optional checkbox.
        AcroListRowItem(
            icon = item.directionIcon.rememberImageImageRequestExt().rememberImagePainterFromDescriptorExt(),
            iconColor = tint,
            title = item.title.rememberStringTranslationRequestExt(),
            description = item.resultLabel.rememberStringTranslationRequestExt(),
            subtitle = timeTranslation.rememberStringTranslationRequestExt(),
            modifier = Modifier.weight(1f),
            descriptionColor = tint,
            trailingContent = {
                if(item.recording) {
                    // The icon shows whenever item.recording is true, but the button is disabled
                    // when no onRecordingClicked handler is given, so the null-safe invoke never
                    // fires with a null handler.
                    IconButton(onClick = { onRecordingClicked?.invoke() }, enabled = onRecordingClicked != null) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_call_recording),
                            contentDescription = null
                        )
                    }
                }
            }
        )
    }
}

/**
 * Preview of the default row: no edit mode, no checkbox, using a missed call timed now.
 */
@Composable
private fun CallHistoryListItemContentPreview(@PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit) {
    setup.preview {
        CallHistoryListItemContent(
            item = CallHistoryPreviewUtils.callHistoryTodayListItemContentPreview(),
            editMode = false,
            selected = false,
            onSelectedChange = {}
        )
    }
}

/**
 * Preview of edit mode with the checkbox checked.
 */
@Composable
private fun CallHistoryListItemSelectedContentPreview(@PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit) {
    setup.preview {
        CallHistoryListItemContent(
            item = CallHistoryPreviewUtils.callHistoryTodayListItemContentPreview(),
            editMode = true,
            selected = true,
            onSelectedChange = {}
        )
    }
}
