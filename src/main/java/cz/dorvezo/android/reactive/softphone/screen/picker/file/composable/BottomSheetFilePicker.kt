/*
 * Shows a bottom sheet for choosing media: recent items, a photo capture, a video recording or
 * several picked files, reported to the caller as strings. BottomSheetFilePicker turns view model
 * state into launches. When the model sets permissionRequest, cameraLauncher, videoLauncher or
 * filePickerLauncher in uiState, the matching activity-result launcher is started. Its callback
 * tells the model, forwards the result and dismisses the sheet. BottomSheetFilePickerContent only
 * renders a given state and passes clicks back, which lets the preview drive it with a fixed
 * state.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.picker.file.composable

import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberComposableLauncherForActivityResult
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.AcroBottomSheet
import cz.dorvezo.android.reactive.softphone.screen.picker.file.data.BottomSheetFilePickerState
import cz.dorvezo.android.reactive.softphone.screen.picker.file.viewmodel.BottomSheetFilePickerViewModel
import cz.dorvezo.android.reactive.softphone.screen.picker.media.MediaPickerContracts
import cz.dorvezo.android.reactive.ui.R

@Composable
fun BottomSheetFilePicker(
    visible: Boolean,
    model: BottomSheetFilePickerViewModel = hiltViewModel(),
    onDismiss: () -> Unit,
    onFilesSelected: (List<String>) -> Unit
) {
    // All state collection, contracts and launchers live inside this branch, so they leave
    // composition when the sheet is hidden and are remembered anew each time it opens.
    if (visible) {
        // The key is always true inside this branch, so the permission check runs each time the
        // sheet enters composition, not on every recomposition.
        LaunchedEffect(visible) {
            model.checkMediaAccessPermissions()
        }
        // Collection follows the lifecycle and pauses while the screen is below STARTED, so launch
        // flags are not acted on in the background.
        val uiState by model.uiState.collectAsStateWithLifecycle()

        // permission launcher
        val permissionContract = remember { ActivityResultContracts.RequestMultiplePermissions() }
        // The launch calls below each pass their own result callback, so one remembered launcher
        // serves every request of its kind.
        val permissionLauncher = rememberComposableLauncherForActivityResult(permissionContract)

        // camera launcher
        val cameraContract =
            remember { MediaPickerContracts.CaptureMedia.Image(model::createImageCaptureUri) }
        val cameraLauncher = rememberComposableLauncherForActivityResult(cameraContract)

        // video launcher
        val videoContract =
            remember { MediaPickerContracts.CaptureMedia.Video(model::createVideoCaptureUri) }
        val videoLauncher = rememberComposableLauncherForActivityResult(videoContract)

        // file pick multiple launcher
        val multipleFileContract =
            remember { MediaPickerContracts.PickMedia.Multiple() }
        val filesLauncher = rememberComposableLauncherForActivityResult(multipleFileContract)

        // Launching is driven only by state: while permissionRequest is non-null this block calls
        // launch on every composition pass, and the model hears back through onPermissionResult
        // once the system answers.
        uiState.permissionRequest?.let { setup ->
            permissionLauncher.launch(setup.ids.toTypedArray()) {
                model.onPermissionResult()
            }
        }
        if (uiState.cameraLauncher) {
            // A null result means no photo came back; then nothing is forwarded and the sheet
            // stays open.
            cameraLauncher.launch(null) { result ->
                if (result != null) {
                    // The model is told first, then the caller receives a one-element list with
                    // the URI string, then the sheet is dismissed.
                    model.onFilesSelected()
                    onFilesSelected(listOf(result.toString()))
                    onDismiss()
                }
            }
        }

        if (uiState.videoLauncher) {
            // Same flow as the camera branch, using the video contract and createVideoCaptureUri
            // for the target.
            videoLauncher.launch(null) { result ->
                if (result != null) {
                    model.onFilesSelected()
                    onFilesSelected(listOf(result.toString()))
                    onDismiss()
                }
            }
        }

        if (uiState.filePickerLauncher) {
            // An empty list means nothing was chosen, so the sheet stays open.
            filesLauncher.launch(null) { result: List<Uri> ->
                if (result.isNotEmpty()) {
                    model.onFilesSelected()
                    // Order is kept, for example three picked URIs become three strings in the
                    // order the picker returned them.
                    onFilesSelected(result.map { uri -> uri.toString() })
                    onDismiss()
                }
            }
        }
        // Launcher results are forwarded as soon as they arrive, so confirming reports the
        // selected recent media before dismissing.
        AcroBottomSheet(
            onDismissRequest = onDismiss
        ) { BottomSheetFilePickerContent(
            state = uiState,
            onConfirmClick = {
                onFilesSelected(uiState.recentMedia.filter { it.selected }.map { it.path })
                onDismiss()
            },
            onOpenCameraClick = model::onLaunchCamera,
            onRecordVideoClick = model::onRecordVideo,
            onPickFileClick = model::onPickFile,
            onRecentMediaClick = model::onRecentMediaItemClick,
        ) }
    }
}

/**
 * Stateless layout; every action is a callback, so the caller decides what each click does.
 */
@Composable
fun BottomSheetFilePickerContent(
    state: BottomSheetFilePickerState,
    onConfirmClick: () -> Unit,
    onOpenCameraClick: () -> Unit,
    onRecordVideoClick: () -> Unit,
    onPickFileClick: () -> Unit,
    onRecentMediaClick: (id: Long) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Header(
            onGalleryClick = {}
        )
        // The camera action is passed to RecentMediaRow rather than to the bottom row, so it sits
        // among the recent items.
        Spacer(Modifier.height(16.dp))
        // Recent item clicks report the item's Long id, and the model decides how selection
        // changes.
        RecentMediaRow(
            recentMedia = state.recentMedia,
            onOpenCameraClick = onOpenCameraClick,
            onRecentMediaClick = onRecentMediaClick
        )
        // Confirm availability comes from state.confirmButtonEnabled rather than being computed
        // here.
        BottomActionButtons(
            state = state,
            onRecordVideoClick = onRecordVideoClick,
            onPickFileClick = onPickFileClick,
            onConfirmClick = onConfirmClick
        )
    }
}

@Composable
private fun Header(onGalleryClick: () -> Unit) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = rememberString(TextKey.select_file),
            style = MaterialTheme.typography.titleSmall
        )
        // The weighted spacer takes all free width, which pushes the gallery text to the far end
        // of the row.
        Spacer(Modifier.weight(1f))
        // With indication set to null the text reacts to taps without a ripple; the source is
        // remembered so it survives recomposition.
        val interactionSource = remember { MutableInteractionSource() }
        Text(
            text = rememberString(TextKey.gallery),
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onGalleryClick,
            ),
            style = MaterialTheme.typography.titleSmall,
            color = AcroTheme.colors.onPrimary
        )
    }
}

/**
 * Lays out three icon actions from the start and the confirm button at the end, with a 16dp end
 * margin.
 */
@Composable
private fun BottomActionButtons(
    state: BottomSheetFilePickerState,
    onRecordVideoClick: () -> Unit,
    onPickFileClick: () -> Unit,
    onConfirmClick: () -> Unit

) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Spacer(Modifier.width(4.dp))
        BottomActionIcon(
            icon = painterResource(R.drawable.ic_mic_outline),
            contentDescription = rememberString(TextKey.record_voice_message),
            onClick = {}
        )
        Spacer(Modifier.width(4.dp))
        BottomActionIcon(
            icon = painterResource(R.drawable.ic_videocam_outline),
            contentDescription = rememberString(TextKey.video),
            onClick = onRecordVideoClick
        )
        Spacer(Modifier.width(4.dp))
        BottomActionIcon(
            icon = painterResource(R.drawable.ic_cloud_upload),
            contentDescription = rememberString(TextKey.files),
            onClick = onPickFileClick
        )
        // Takes the remaining width so the confirm button is pinned to the right edge regardless
        // of icon count.
        Spacer(Modifier.weight(1f))
        ConfirmButton(
            enabled = state.confirmButtonEnabled,
            onClick = onConfirmClick
        )
        Spacer(Modifier.width(16.dp))
    }
}

@Composable
private fun BottomActionIcon(
    icon: Painter,
    contentDescription: String,
    onClick: () -> Unit
) {
    // IconButton supplies the touch target and ripple, while the icon itself is drawn at 24dp.
    IconButton(
        onClick = onClick
    ) {
        Icon(
            painter = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(24.dp)
        )
    }
}

/**
 * Draws a 56dp square confirm button that looks faded and ignores taps when disabled.
 */
@Composable
private fun ConfirmButton(
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The disabled look fades to 15% opacity.
    val alpha = if (enabled) 1.0f else 0.15f
    // The background color is copied with that alpha, and the alpha modifier fades what is drawn
    // after it, so the icon is faded as well.
    val mod = Modifier
        .padding(vertical = 12.dp)
        .size(56.dp)
        .background(AcroTheme.colors.secondaryContainer.copy(alpha = alpha), MaterialTheme.shapes.large)
        .clip(MaterialTheme.shapes.medium)
        .alpha(alpha)
    // clickable is attached only when enabled, so a disabled button has no click handling and no
    // ripple at all.
    Box(
        modifier = (if (enabled)
            mod.clickable(onClick = onClick)
        else mod),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_check_outline),
            contentDescription = rememberString(TextKey.confirm),
            modifier = Modifier.size(24.dp)
        )
    }
}

/**
 * Renders the content in light and dark through the preview parameter, which is applied before the
 * translations are registered.
 */
@Composable
private fun BottomSheetFilePickerPreview(
    @PreviewParameter(PreviewLightDark::class) content: PreviewSetup.() -> Unit
) = preview({
    content()
    // Supplies English text for every key read by Header, BottomActionButtons and ConfirmButton,
    // so rememberString resolves in the preview.
    translationsFromTranslationKeys(
        TextKey.select_file to "Select File",
        TextKey.gallery to "Gallery",
        TextKey.record_voice_message to "Record Voice Message",
        TextKey.video to "Video",
        TextKey.files to "Files",
        TextKey.confirm to "Confirm",
        )
}) {
    // Empty recent media with confirm disabled shows the idle sheet; the launcher and permission
    // fields are not read by the content, only by BottomSheetFilePicker.
    BottomSheetFilePickerContent(
        state = BottomSheetFilePickerState(
            recentMedia = emptyList(),
            confirmButtonEnabled = false,
            permissionRequest = null,
            cameraLauncher = false,
            videoLauncher = false,
            filePickerLauncher = false,
        ),
        onConfirmClick = {},
        onOpenCameraClick = {},
        onRecordVideoClick = {},
        onPickFileClick = {},
        onRecentMediaClick = {},
    )
}
