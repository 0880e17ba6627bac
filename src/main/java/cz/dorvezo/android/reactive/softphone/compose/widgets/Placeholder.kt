/*
 * Provides Drawables that fill their bounds with a background colour and centre either a name's
 * initials or a tinted icon, sized from the bounds on every draw. Colours and size ratios come
 * from an AvatarIconTheme.Appearance, and setAlpha and setColorFilter act on whichever Paint the
 * variant exposes through paint.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.drawable.toBitmap
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources
import java.util.Locale

internal sealed class Placeholder(
    background: Color,
    foreground: Color,
) : Drawable() {

    /**
     * Converted once to ARGB ints, the form that Canvas and Paint take.
     */
    protected val backgroundColor = background.toArgb()

    protected val foregroundColor = foreground.toArgb()

    private val ownPaint = Paint()

    /**
     * Open so a variant can send setAlpha and setColorFilter to the Paint it draws with; Icon
     * keeps ownPaint, which its drawBitmap call uses.
     */
    protected open val paint: Paint
        get() = ownPaint

    class Name(
        name: String,
        private val appearance: AvatarIconTheme.Appearance,
    ) : Placeholder(
        background = appearance.placeHolderBackground,
        foreground = appearance.placeHolderForeground,
    ) {

        private val text = createText(name)

        private val textPaint = Paint().apply {
            textAlign = Paint.Align.CENTER
            color = foregroundColor
        }

        override val paint: Paint
            get() = textPaint

        override fun draw(canvas: Canvas) {
            // Text size follows the current bounds, so the initials scale with the drawable.
            textPaint.textSize = bounds.height() * appearance.placeholderTextRatio
            canvas.drawColor(backgroundColor)
            // Ascent is negative, so subtracting the average of descent and ascent puts the middle
            // of the glyphs on the vertical centre: height 100, ascent -30 and descent 8 give a
            // baseline of 61.
            canvas.drawText(
                text, 0, text.length,
                bounds.centerX().toFloat(),
                bounds.height() / 2 - (textPaint.descent() + textPaint.ascent()) / 2,
                textPaint
            )
        }

        // Initials of the first and last word, upper-cased
        private fun createText(displayName: String): String =
            displayName
                .split(" ")
                .let { names -> listOfNotNull(names.firstOrNull(), names.lastOrNull()) }
                .map { name -> if (name.isNotEmpty()) name.first().toString() else "" }
                .reduce { acc, s -> acc + s }
                .uppercase(Locale.ROOT)

    }

    class Icon(
        resources: AcroResources,
        private val appearance: AvatarIconTheme.Appearance,
    ) : Placeholder(
        background = appearance.placeHolderBackground,
        foreground = appearance.placeHolderForeground,
    ) {

        /**
         * The tint is applied once here, and the cast fails if the image model is not a Drawable.
         */
        private val placeholderDrawable = (resources.getImage(appearance.placeholderIcon).model as Drawable)
            .apply { setTint(foregroundColor) }

        override fun draw(canvas: Canvas) {
            canvas.drawColor(backgroundColor)
            // Re-rendered on each draw at a fraction of the bounds; for example, 100x100 bounds
            // with ratio 0.5 give a 50x50 bitmap drawn at offset 25,25.
            val bitmap = placeholderDrawable.toBitmap(
                width = (bounds.width() * appearance.placeholderIconRatio).toInt(),
                height = (bounds.height() * appearance.placeholderIconRatio).toInt(),
            )
            canvas.drawBitmap(
                bitmap,
                (bounds.width() - bitmap.width) / 2f,
                (bounds.height() - bitmap.height) / 2f,
                paint
            )
        }

    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

}
