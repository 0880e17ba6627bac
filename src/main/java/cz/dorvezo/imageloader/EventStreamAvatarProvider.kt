package cz.dorvezo.imageloader

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import cz.dorvezo.util.Units

/**
 * This class merges image drawables for event stream avatar.
 * It creates a single drawable which is composed of given images.
 * The resulting drawable is composed depending on the number of input drawables:
 * - for 1, it's not needed to create a bitmap at all,
 * - for **2** images, it results in a 40dp x 40dp diagonal bitmap with each avatar 23dp
 * - for **3** images, it results in 40dp sized bitmap, composed by 1 avatar 20dp and 2 avatars 21dp each
 * - for **4** images, it results in 40dp sized bitmap composed by 4 20dp avatars
 * - for **5 and more** images it creates an image from the first 4 images
 */
class EventStreamAvatarProvider : (List<Drawable>) -> Drawable {
    override fun invoke(drawables: List<Drawable>): Drawable {
        // An empty list gives a blank ColorDrawable instead of a bitmap.
        if (drawables.isEmpty()) return ColorDrawable()

        if (drawables.size == 1) return drawables.first()

        val combinedBitmapSize = Units.dp(40f)
        val doubleImageStackSize = Units.dp(23f)
        val trippleImageStackSize = Units.dp(21f)
        val quadImageStackSize = Units.dp(20f)

        val combinedBitmap = Bitmap.createBitmap(
            combinedBitmapSize,
            combinedBitmapSize,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(combinedBitmap)

        // Sizes of four or more take the else branch, which draws only the first four drawables.
        when (drawables.size) {
            2 -> mergeBitmaps(
                canvas,
                drawables[0].toBitmap(doubleImageStackSize, doubleImageStackSize),
                drawables[1].toBitmap(doubleImageStackSize, doubleImageStackSize)
            )
            // The first two are drawn at 21dp and the third at 20dp.
            3 -> mergeBitmaps(
                canvas,
                drawables[0].toBitmap(trippleImageStackSize, trippleImageStackSize),
                drawables[1].toBitmap(trippleImageStackSize, trippleImageStackSize),
                drawables[2].toBitmap(quadImageStackSize, quadImageStackSize)
            )
            else -> mergeBitmaps(
                canvas,
                drawables[0].toBitmap(quadImageStackSize, quadImageStackSize),
                drawables[1].toBitmap(quadImageStackSize, quadImageStackSize),
                drawables[2].toBitmap(quadImageStackSize, quadImageStackSize),
                drawables[3].toBitmap(quadImageStackSize, quadImageStackSize)
            )
        }
        return BitmapDrawable(Resources.getSystem(), combinedBitmap)
    }

    private fun mergeBitmaps(canvas: Canvas, first: Bitmap, second: Bitmap) {
        // Two 23dp images, the second offset by 16dp, overlap by 7dp and end at 39dp, inside the
        // 40dp canvas.
        drawBitmap(canvas, first, 0, 0)
        drawBitmap(canvas, second, Units.dp(16f), Units.dp(16f))
    }

    private fun mergeBitmaps(canvas: Canvas, first: Bitmap, second: Bitmap, third: Bitmap) {
        // The first image starts half its own width in (10dp after integer division of 21dp), so
        // it sits centred-ish on top. The other two fill the lower corners: 0..21dp and 20..40dp
        // across.
        drawBitmap(canvas, first, first.width / 2, 0)
        drawBitmap(canvas, second, 0, Units.dp(18f))
        drawBitmap(canvas, third, Units.dp(20f), Units.dp(19f))
    }

    private fun mergeBitmaps(
        canvas: Canvas,
        first: Bitmap,
        second: Bitmap,
        third: Bitmap,
        fourth: Bitmap
    ) {
        // A 2x2 grid of 20dp images exactly fills the 40dp canvas. Offsets come from the
        // neighbouring image sizes.
        drawBitmap(canvas, first, 0, 0)
        drawBitmap(canvas, second, first.width, 0)
        drawBitmap(canvas, third, 0, second.height)
        drawBitmap(canvas, fourth, second.width, second.height)
    }

    private fun drawBitmap(canvas: Canvas, bitmap: Bitmap, left: Int, top: Int) {
        canvas.drawBitmap(bitmap, left.toFloat(), top.toFloat(), null)
    }
}
