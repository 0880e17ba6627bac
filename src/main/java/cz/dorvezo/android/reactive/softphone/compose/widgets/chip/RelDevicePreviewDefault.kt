package cz.dorvezo.android.reactive.softphone.compose.widgets.chip

import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview

/**
 * Preview on the default phone device, with the system UI and background shown.
 */
@Preview(device = Devices.DEFAULT, showSystemUi = true, showBackground = true)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.ANNOTATION_CLASS)
annotation class RelDevicePreviewDefault
