/*
 * Wraps a hex color string in a ColorRequest and picks a random opaque color when no string is
 * given.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock.data

import android.graphics.Color
import cz.dorvezo.libsoftphone.data.ColorRequest
import kotlin.random.Random

internal fun mockColorRequest(colorHex: String = getRandomHexColor()) =
    ColorRequest.colorInt(Color.parseColor(colorHex))

private fun getRandomHexColor(): String {
    val randomColorInt = Random.nextInt(0x1000000) // Generates a random number in range [0, 0xFFFFFF]
    // The %06X format pads to six uppercase hex digits, so 255 becomes #0000FF, which
    // Color.parseColor accepts.
    return "#%06X".format(randomColorInt)
}
