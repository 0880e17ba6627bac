/*
 * Keeps the QR scanner screen's composable lambdas as properties of one object: two white icons
 * whose content descriptions are translated through rememberString, and a preview that renders
 * QrScannerScreen with a fixed UiState and empty callbacks.
 */
package cz.dorvezo.android.reactive.softphone.screen.qrscan.composable

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.screen.qrscan.viewmodel.QrScannerViewModel
import cz.dorvezo.android.reactive.ui.R

/**
 * Object properties are initialized once, so every read of a property returns the same lambda
 * instance.
 */
internal object ComposableSingletonsQrScannerScreen {
    /**
     * The tint is fixed to white whatever the theme is, and the content description follows the
     * close TextKey.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = rememberString(TextKey.close),
            tint = Color.White,
        )
    }

    /**
     * Same pattern as the close icon, with the image_file drawable and the gallery content
     * description key.
     */
    internal val galleryIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.image_file),
            contentDescription = rememberString(TextKey.select_from_photos_gallery_content_description),
            tint = Color.White,
        )
    }

    // Screen content with the torch available and switched off, and no-op callbacks.
    internal val screenPreview: @Composable () -> Unit = {
        QrScannerScreen(
            QrScannerViewModel.UiState(
                null,
                QrScannerViewModel.TorchUiState(true, false),
                null,
            ),
            {},
            {},
            {},
        )
    }
}
