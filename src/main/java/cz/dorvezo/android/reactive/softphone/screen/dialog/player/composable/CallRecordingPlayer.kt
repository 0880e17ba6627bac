/*
 * Shows a modal bottom sheet for playing back one call recording, with lock, share, email and
 * delete actions. CallRecordingPlayerRoute gets a view model built from the route's call log entry
 * id, collects its UiState and passes the view model's methods as callbacks into the stateless
 * CallRecordingPlayerBottomSheet. That sheet stacks a header, the playback controls and an action
 * row, split by dividers. Taps go up to the view model as callbacks. Share and email requests come
 * back down as nullable UiState fields, which the route turns into launcher calls whose results go
 * to that field's onResult. Dismissing the sheet pops the navigator back stack.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package cz.dorvezo.android.reactive.softphone.screen.dialog.player.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.compose.widgets.playback.AudioPlaybackState
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import cz.dorvezo.android.data.screen.ui.localAppNavigator
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.rememberComposableLauncherForActivityResult
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberImageImageRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroDivider
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroSwitchDefaults
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIcon
import cz.dorvezo.android.reactive.softphone.compose.widgets.AvatarIconState
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroSwitch
import cz.dorvezo.android.reactive.softphone.compose.widgets.bottomsheet.AcroBottomSheet
import cz.dorvezo.android.reactive.softphone.compose.widgets.playback.AudioPlaybackControls
import cz.dorvezo.android.reactive.softphone.compose.widgets.playback.AudioPlaybackSliderDefaults
import cz.dorvezo.android.reactive.softphone.contracts.SendEmailContract
import cz.dorvezo.android.reactive.softphone.contracts.ShareContentContract
import cz.dorvezo.android.reactive.softphone.screen.dialog.player.viewmodel.CallRecordingPlayerViewModel
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.android.routes.ReactiveRoutes
import kotlin.time.Duration

/**
 * The default model is made through Hilt's assisted Factory, which passes route.callLogEntryId to
 * factory.create. Callers such as previews or tests can pass their own model instead.
 */
@Composable
fun CallRecordingPlayerRoute(
    route: ReactiveRoutes.CallRecordingPlayerDialog,
    model: CallRecordingPlayerViewModel =
        hiltViewModel<CallRecordingPlayerViewModel, CallRecordingPlayerViewModel.Factory>(
            creationCallback = { factory -> factory.create(route.callLogEntryId) }
        ),
) {
    // Read from the composition local; the only use here is popping the back stack when the sheet
    // is dismissed.
    val navigator = localAppNavigator.current

    // Registering share contract with Compose handling the registering and unregestring automatically
    val shareContract = remember { ShareContentContract() }
    val shareLauncher = rememberComposableLauncherForActivityResult(shareContract)

    // Same pattern as the share contract. remember keeps one contract instance across
    // recompositions, so the launcher built from it stays tied to the same contract.
    val sendEmailContract = remember { SendEmailContract() }
    val sendEmailLauncher = rememberComposableLauncherForActivityResult(sendEmailContract)

    // Collection stops while the lifecycle is below its active state and starts again after, so
    // the sheet reads the latest state only while visible.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // Each callback is wrapped in remember, keyed on the model or the navigator, so the function
    // reference keeps the same identity across recompositions. A new reference on every pass would
    // make the sheet's parameters look changed.
    CallRecordingPlayerBottomSheet(
        uiState = uiState,
        onPlayButtonClicked = remember(model) { model::onPlayClicked },
        onPlayBackSeek = remember(model) { model::onPlaybackSeek },
        onPlayBackSeekEnd = remember(model) { model::onPlaybackSeekEnd },
        onLockStateChanged = remember(model) { model::onRecordingLocked },
        onShareClicked = remember(model) { model::onRecordingShareClicked },
        onEmailClicked = remember(model) { model::onRecordingSendByEmailClicked },
        onDeleteClicked = remember(model) { model::onRecordingDeleteClicked },
        onDismissRequest = remember(navigator) { { navigator.popBackStack() } },
    )

    // Registering the share delegate with the share contract whenever the share model changes
    (uiState.recordingShare)?.let { share ->
        val contractConfig = ShareContentContract.Config(recording = share.recording)
        // The contract gives back Unit, so the result carries no data. The callback only tells the
        // share model that the activity finished, and a new share object gets a new callback.
        val onResult = remember(share) { { _: Unit -> share.onResult() } }
        // This runs during composition on each pass where recordingShare is non-null, and passes
        // the recording to the share contract's config.
        shareLauncher.launch(contractConfig, onResult)
    }

    // Registering the send email delegate with the send email contract whenever the send email model changes
    (uiState.recordingSendByEmail)?.let { sendEmail ->
        val contractConfig = SendEmailContract.Config(data = sendEmail.recording)
        // Like the share case: the Unit result is dropped and only sendEmail.onResult is called,
        // remembered per sendEmail object.
        val onResult = remember(sendEmail) { { _: Unit -> sendEmail.onResult() } }
        // Runs on each composition where recordingSendByEmail is non-null, and hands the recording
        // to the email contract as its data.
        sendEmailLauncher.launch(contractConfig, onResult)
    }
}

// region bottom sheet
@Composable
internal fun CallRecordingPlayerBottomSheet(
    uiState: CallRecordingPlayerViewModel.UiState,
    sheetState: SheetState = rememberModalBottomSheetState(),
    onPlayButtonClicked: () -> Unit,
    onPlayBackSeek: (Duration) -> Unit,
    onPlayBackSeekEnd: () -> Unit,
    onLockStateChanged: (Boolean) -> Unit,
    onShareClicked: () -> Unit,
    onEmailClicked: () -> Unit,
    onDeleteClicked: () -> Unit,
    onDismissRequest: () -> Unit = {},
) =
    AcroBottomSheet(
        state = sheetState,
        onDismissRequest = onDismissRequest,
    ) {
        Column(modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 48.dp)) {
            // with lets the block read displayName, avatar, playbackProgress, playbackState,
            // playbackPreview and recordingLocked straight off uiState.
            with(uiState) {
                val context = LocalContext.current
                // remember has no key, so the translation request is built once from callTimeLabel
                // on first composition. Later uiState values with a different callTimeLabel do not
                // rebuild it while the sheet stays composed.
                val callTime = remember { callTimeLabel.toTranslationRequest(context) }
                // displayName is both the title and the avatar's name. A null avatar gives a null
                // image to AvatarIconState.
                CallRecordingPlayerHeader(
                    title = displayName,
                    subtitle = callTime.rememberStringTranslationRequestExt(),
                    state =
                        AvatarIconState(
                            image = avatar?.rememberImageImageRequestExt(),
                            name = displayName,
                        ),
                    modifier = Modifier.fillMaxWidth(),
                )

                AcroDivider(modifier = Modifier.padding(vertical = 16.dp))

                // playbackProgress is a separate flow from uiState, collected here into its own
                // State.
                val playbackPosition = playbackProgress.collectAsStateWithLifecycle()
                // progress is a lambda, so playbackPosition.value is read only where
                // AudioPlaybackControls calls it. Position ticks then touch that reader, not this
                // whole column. The slider track is made transparent.
                AudioPlaybackControls(
                    modifier = Modifier.fillMaxWidth(),
                    progress = remember(playbackPosition) { { playbackPosition.value } },
                    state = playbackState,
                    info = playbackPreview,
                    appearance =
                        AudioPlaybackSliderDefaults
                            .appearance()
                            .copy(trackColor = Color.Transparent),
                    onPlayButtonClicked = onPlayButtonClicked,
                    onSeek = onPlayBackSeek,
                    onSeekEnd = onPlayBackSeekEnd,
                )

                AcroDivider(modifier = Modifier.padding(vertical = 16.dp))

                // recordingLocked drives both the switch and whether delete is enabled.
                CallRecordingPlayerActions(
                    modifier = Modifier.fillMaxWidth(),
                    locked = recordingLocked,
                    onLockStateChanged = onLockStateChanged,
                    onShareClicked = onShareClicked,
                    onEmailClicked = onEmailClicked,
                    onDeleteClicked = onDeleteClicked,
                )
            }
        }
    }
// endregion

// region bottom sheet items
@Composable
private fun CallRecordingPlayerHeader(
    title: String,
    subtitle: String,
    state: AvatarIconState,
    modifier: Modifier = Modifier,
) = Row(
    modifier = modifier,
    verticalAlignment = Alignment.CenterVertically,
) {
    // weight(1f) gives the text column all the width left after the 40dp avatar. A long title
    // wraps to two lines and then ellipsizes instead of pushing the avatar out.
    Column(modifier = Modifier.weight(1f)) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleLarge,
            color = AcroTheme.colors.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )

        Text(
            text = subtitle,
            style = MaterialTheme.typography.bodyMedium,
            color = AcroTheme.colors.onBackground,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
    AvatarIcon(state = state, modifier = Modifier.size(40.dp))
}

/**
 * SpaceBetween puts the lock group at the start, the delete button at the end and spaces the share
 * and email buttons evenly between them.
 */
@Composable
private fun CallRecordingPlayerActions(
    locked: Boolean,
    modifier: Modifier = Modifier,
    onLockStateChanged: (Boolean) -> Unit,
    onShareClicked: () -> Unit,
    onEmailClicked: () -> Unit,
    onDeleteClicked: () -> Unit,
) = Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
) {
    // The lock group takes 40% of the row's width. The three 32dp icon buttons share what is left.
    CallRecordingLock(
        locked = locked,
        modifier = Modifier.fillMaxWidth(fraction = 0.4f),
        onLockStateChanged = onLockStateChanged,
    )
    CallRecordingActionButton(
        painterResource(R.drawable.ic_share),
        contentDescription = rememberString(TextKey.share),
        onClick = onShareClicked,
    )
    CallRecordingActionButton(
        painterResource(R.drawable.ic_email_attachment),
        contentDescription = rememberString(TextKey.send_email),
        onClick = onEmailClicked,
    )
    // Delete is disabled while the recording is locked, so a locked recording cannot be deleted
    // from this sheet.
    CallRecordingActionButton(
        painterResource(R.drawable.ic_delete),
        contentDescription = rememberString(TextKey.delete),
        enabled = !locked,
        onClick = onDeleteClicked,
    )
}

@Composable
private fun CallRecordingLock(
    locked: Boolean,
    modifier: Modifier = Modifier,
    onLockStateChanged: (Boolean) -> Unit,
) = Row(
    modifier = modifier,
    verticalAlignment = Alignment.CenterVertically,
) {
    // Both thumb colours are onSurface, so the thumb does not change colour with the state. The
    // text label next to the switch shows the state.
    AcroSwitch(
        checked = locked,
        appearance =
            AcroSwitchDefaults
                .secondary()
                .copy(
                    thumbCheckedColor = AcroTheme.colors.onSurface,
                    thumbUncheckedColor = AcroTheme.colors.onSurface,
                ),
        icon = R.drawable.ic_call_recording_lock,
        onCheckedChange = onLockStateChanged,
    )
    // Shows the locked key when checked and the unlock key when unchecked.
    Text(
        text = rememberString(if (locked) TextKey.locked else TextKey.unlock),
        style = MaterialTheme.typography.bodyMedium,
        color = AcroTheme.colors.onBackground,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        modifier = Modifier.padding(10.dp),
    )
}

@Composable
private fun CallRecordingActionButton(
    image: Painter,
    contentDescription: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Padding comes before size, so the button takes 32dp in layout with a 24dp touch and draw
    // area inside. The 0.25 alpha when disabled is the only visual cue, since the image tint does
    // not depend on enabled.
    IconButton(
        enabled = enabled,
        onClick = onClick,
        modifier =
            modifier
                .padding(4.dp)
                .size(24.dp)
                .alpha(if (enabled) 1f else 0.25f),
    ) {
        // The icon is tinted onSurface whatever colours the drawable holds, filling the 24dp
        // button.
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = image,
            contentDescription = contentDescription,
            colorFilter = ColorFilter.tint(AcroTheme.colors.onSurface),
        )
    }
}
// endregion

@Composable
private fun CallRecordingPlayerBottomSheetPreview(
    @PreviewParameter(PreviewLightDark::class) previewSetup: PreviewSetup.() -> Unit,
) = preview(
    {
        // Applies the light or dark setup supplied by PreviewLightDark before translations are
        // stubbed.
        previewSetup(this)
        // Stub texts for every TextKey the sheet reads, so labels and content descriptions resolve
        // without real translations.
        translationsFromTranslationKeys(
            TextKey.share to "Share",
            TextKey.send_email to "Send Email",
            TextKey.delete to "Delete",
            TextKey.locked to "Locked",
            TextKey.unlock to "Unlock",
            TextKey.lbl_duration_ms to "Call Time 45 s",
        )
    },
) {
    // Only playbackState is set; every other UiState field keeps its default, and all callbacks do
    // nothing.
    CallRecordingPlayerBottomSheet(
        uiState = CallRecordingPlayerViewModel.UiState(
            playbackState = AudioPlaybackState(false, Duration.ZERO, previewTranslationRequest("0:45")),
        ),
        onPlayButtonClicked = {},
        onPlayBackSeek = {},
        onPlayBackSeekEnd = {},
        onLockStateChanged = {},
        onShareClicked = {},
        onEmailClicked = {},
        onDeleteClicked = {},
    )
}
