/*
 * Turns Android and Compose colors into a ColorRequest by packing each into an ARGB integer.
 */
package cz.dorvezo.android.reactive.extensions

import android.graphics.Color
import androidx.compose.ui.graphics.toArgb
import cz.dorvezo.libsoftphone.data.ColorRequest

fun Color.toRequest(): ColorRequest = ColorRequest.colorInt(toArgb())

fun androidx.compose.ui.graphics.Color.toRequest(): ColorRequest =
    ColorRequest.colorInt(toArgb())
