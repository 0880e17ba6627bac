/*
 * Stores a rectangle as its origin and size, built from an Android Rect's left, top, width and
 * height.
 */
package cz.dorvezo.libsoftphone.data

import android.graphics.Rect
import cz.dorvezo.ali.JNI

data class RectJNI @JNI constructor(
    @get:JNI
    @get:JvmName("get_x")
    val x: Int,
    @get:JNI
    @get:JvmName("get_y")
    val y: Int,
    @get:JNI
    @get:JvmName("get_width")
    val width: Int,
    @get:JNI
    @get:JvmName("get_height")
    val height: Int,
) {
    companion object {
        fun fromAndroidRect(rect: Rect): RectJNI {
            return RectJNI(
                rect.left,
                rect.top,
                rect.width(),
                rect.height()
            )
        }
    }

    /**
     * Right and bottom are rebuilt as origin plus size. For example, (10, 20, 30, 40) gives
     * Rect(10, 20, 40, 60).
     */
    fun toAndroidRect(): Rect =
        Rect(
            x,
            y,
            x + width,
            y + height,
        )
}
