/*
 * Holds an sRGB color as four bytes, with getters renamed to get_r, get_g, get_b and get_a. It
 * converts to and from android.graphics.Color and a packed ARGB int. Kotlin bytes are signed, so
 * each reading path treats them as unsigned 0..255 values.
 */
package cz.dorvezo.libsoftphone.data

import android.graphics.Color
import android.graphics.ColorSpace
import cz.dorvezo.ali.JNI

data class ColorJNI @JNI constructor(
    @get:JNI
    @get:JvmName("get_r")
    val r: Byte,
    @get:JNI
    @get:JvmName("get_g")
    val g: Byte,
    @get:JNI
    @get:JvmName("get_b")
    val b: Byte,
    @get:JNI
    @get:JvmName("get_a")
    val a: Byte,
) {
    companion object {
        fun fromAndroidColor(color: Color): ColorJNI {
            val srgbColor = when (color.isSrgb) {
                true -> color
                // Channels are read as sRGB, so other color spaces are converted first.
                false -> color.convert(ColorSpace.get(ColorSpace.Named.SRGB))
            }

            // Each 0..1 channel is scaled by 255, and 0.5 is added so truncation rounds to
            // nearest. For example, 1.0 gives 255, which is stored as -1.
            return ColorJNI(
                (srgbColor.red() * 0xFF + 0.5f).toInt().toByte(),
                (srgbColor.green() * 0xFF + 0.5f).toInt().toByte(),
                (srgbColor.blue() * 0xFF + 0.5f).toInt().toByte(),
                (srgbColor.alpha() * 0xFF + 0.5f).toInt().toByte(),
            )
        }
    }

    fun toAndroidColor(): Color {
        return Color.valueOf(
            r.toUByte().toFloat() / 255,
            g.toUByte().toFloat() / 255,
            b.toUByte().toFloat() / 255,
            a.toUByte().toFloat() / 255,
            ColorSpace.get(ColorSpace.Named.SRGB)
        )
    }

    fun toArgbInt(): Int {
        return Color.argb(a.toInt() and 0xFF, r.toInt() and 0xFF, g.toInt() and 0xFF, b.toInt() and 0xFF)
    }

    override fun toString(): String {
        // Gives eight uppercase hex digits with alpha first. For example, opaque red gives
        // FFFF0000.
        return toArgbInt().toUInt().toString(16).uppercase().padStart(8, '0')
    }
}
