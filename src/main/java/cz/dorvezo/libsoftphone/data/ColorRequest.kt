/*
 * Describes a color either by its literal value, turned into sRGB bytes through ColorJNI, or by a
 * string id. The sealed interface allows only these two request forms.
 */
package cz.dorvezo.libsoftphone.data

import android.graphics.Color
import cz.dorvezo.ali.JNI

@JNI
sealed interface ColorRequest {

    companion object {
        /**
         * From a packed ARGB color int
         */
        fun colorInt(colorInt: Int): ColorRequest = HexColorRequest(ColorJNI.fromAndroidColor(Color.valueOf(colorInt)))

        // Normal convenience constructors
        fun hex(color: Color): ColorRequest = HexColorRequest(ColorJNI.fromAndroidColor(color))
        fun id(colorId: String): ColorRequest = IdColorRequest(colorId)
     }

    data class HexColorRequest @JNI constructor(@get:JNI @get:JvmName("get_color") val color: ColorJNI): ColorRequest
    data class IdColorRequest @JNI constructor(@get:JNI @get:JvmName("get_colorId") val colorId: String): ColorRequest
}
