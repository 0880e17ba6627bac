/*
 * Builds the QR scanning screen: the route wires a Hilt view model, a gallery image picker and
 * navigation result delivery, then hands plain state and callbacks to a stateless screen. The view
 * model is given the lifecycle owner to bind the camera, and its collected ui state supplies the
 * preview surface request, the torch state and any scanned output. When output appears it is
 * delivered back through the navigation contract, while the dismiss button pops back with a
 * cancel. A picked gallery image goes to the view model together with the context.
 */
package cz.dorvezo.android.reactive.softphone.screen.qrscan.composable

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.camera.compose.CameraXViewfinder
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.dorvezo.android.data.screen.routing.rememberNavigationResultDelivery
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.withLaunchedEffect
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.overlay.TransparentClipLayout
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.Acrofold
import cz.dorvezo.android.reactive.softphone.screen.picker.media.MediaPickerContracts
import cz.dorvezo.android.reactive.softphone.screen.qrscan.viewmodel.QrScannerViewModel
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.android.routes.ReactiveRoutes

@Composable
fun QrScannerRoute(model: QrScannerViewModel = hiltViewModel()) {
    val context = LocalContext.current

    // A null uri is ignored, so only an actually chosen image reaches the view model.
    val pickImage = rememberLauncherForActivityResult(
        contract = MediaPickerContracts.PickMedia.Image(),
        onResult = { uri ->
            uri?.let { model.onSelectedImageFromGallery(context, it) }
        },
    )

    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the lifecycle owner, so binding runs again only when the owner changes; the empty
    // onDispose means this effect itself never unbinds the camera.
    DisposableEffect(lifecycleOwner) {
        model.bindCamera(lifecycleOwner)
        onDispose { }
    }

    // Collection follows the lifecycle, so state updates are not collected while the screen is
    // below its active state.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val navDelivery = rememberNavigationResultDelivery(ReactiveRoutes.QrScanner.contract)
    // Hand the scanned code back to the caller as soon as one is available
    uiState.qrOutput?.withLaunchedEffect { result -> navDelivery.popBackStackWithResult(result) }

    // The screen gets only state and lambdas, which lets the preview function render it without a
    // view model or camera.
    QrScannerScreen(
        uiState = uiState,
        onTorchClick = model::onToggleTorch,
        onSelectFromGalleryClick = { pickImage.launch(null) },
        onDismissClick = { navDelivery.popBackStackWithCancel() },
    )
}

/**
 * Stateless screen whose children are emitted in order: camera viewfinder, then the transparent
 * clip overlay, then the control box.
 */
@Composable
internal fun QrScannerScreen(
    uiState: QrScannerViewModel.UiState,
    onTorchClick: () -> Unit,
    onSelectFromGalleryClick: () -> Unit,
    onDismissClick: () -> Unit,
) {
    Acrofold {
        // With a null preview, as in the preview function, no viewfinder is drawn and only the
        // overlay and controls appear.
        uiState.preview?.let {
            CameraXViewfinder(
                surfaceRequest = it,
                modifier = Modifier.fillMaxSize(),
            )
        }

        TransparentClipLayout(
            modifier = Modifier.fillMaxSize(),
        )

        // Dismiss and action buttons are pinned to opposite top corners of this box, each 8 dp in.
        Box(modifier = Modifier.fillMaxSize().consumeWindowInsetsPadding()) {
            DismissIcon(
                modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
                onDismiss = onDismissClick
            )
            ActionButtons(
                torchState = uiState.torchState,
                modifier = Modifier.align(Alignment.TopEnd).padding(8.dp),
                onTorchClick = onTorchClick,
                onGalleryClick = onSelectFromGalleryClick,
            )
        }
    }
}

@Composable
private fun DismissIcon(modifier: Modifier, onDismiss: () -> Unit) {
    IconButton(
        onClick = onDismiss,
        modifier = modifier,
    ) {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = rememberString(TextKey.close),
            tint = Color.White,
        )
    }
}

/**
 * The gallery button is always shown, while the torch button depends on the torch state.
 */
@Composable
private fun ActionButtons(
    torchState: QrScannerViewModel.TorchUiState,
    modifier: Modifier,
    onTorchClick: () -> Unit,
    onGalleryClick: () -> Unit,
) {
    Row(modifier = modifier) {
        IconButton(onClick = onGalleryClick) {
            Icon(
                imageVector = Icons.Filled.PhotoLibrary,
                contentDescription = rememberString(TextKey.selectImage),
                tint = Color.White,
            )
        }

        // When enabled is false the torch button is left out entirely; when shown, active picks
        // the on icon and inactive the off icon.
        if (torchState.enabled) {
            IconButton(onClick = onTorchClick) {
                Icon(
                    painter = painterResource(
                        if (torchState.active) R.drawable.ic_flashlight_on_24px
                        else R.drawable.ic_flashlight_off_24px
                    ),
                    contentDescription = rememberString(TextKey.torch),
                    tint = Color.White,
                )
            }
        }
    }
}

/**
 * Uses a null preview and an enabled, active torch, so both buttons render with the torch-on icon;
 * each setup from PreviewLightDark is applied through preview.
 */
@Preview
@Composable
private fun QrScannerPreview(
    @PreviewParameter(PreviewLightDark::class) setup: PreviewSetup.() -> Unit,
) = preview(setup) {
    QrScannerScreen(
        uiState = QrScannerViewModel.UiState(
            preview = null,
            torchState = QrScannerViewModel.TorchUiState(active = true, enabled = true),
        ),
        onTorchClick = { },
        onDismissClick = { },
        onSelectFromGalleryClick = { },
    )
}
