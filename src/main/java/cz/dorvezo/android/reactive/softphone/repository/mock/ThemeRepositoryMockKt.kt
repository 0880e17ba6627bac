package cz.dorvezo.android.reactive.softphone.repository.mock

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository.ImagesEditor

import kotlin.math.min
import kotlin.random.Random

/**
 * An internal function that generates a [StateListDrawable]
 * containing all possible image states (`Default`, `Pressed`, `Disabled`,
 * `Activated`). It fetches a unique [Drawable] for each state.
 *
 * @param context The context needed to access resources.
 * @param name The base name for the generated drawable.
 * @param iteration A counter to ensure each generated drawable is unique.
 * @return A configured [StateListDrawable] with randomly generated images for
 * each state.
 */
internal fun generateRandomStateDrawable(
    context: Context,
    name: String,
    iteration: Long,
): Drawable {
    val stateImages = ImagesEditor.ImageState
        .entries
        .map { state ->
            ImagesEditor.StateImage(
                state = state,
                drawable = context.generateRandomDrawable(
                    name = name,
                    state = state,
                    iteration = iteration,
                )
            )
        }

    // StateListDrawable uses the first entry whose state set matches, and an empty set matches
    // every state, so the order of ImageState.entries decides which images can ever show.
    return StateListDrawable().apply {
        stateImages.forEach { stateImage ->
            val stateSet = when (stateImage.state) {
                ImagesEditor.ImageState.Default -> IntArray(0)
                // A negated attribute matches when that state is absent, so this entry applies
                // while the view is disabled.
                ImagesEditor.ImageState.Disabled -> intArrayOf(-android.R.attr.state_enabled)
                ImagesEditor.ImageState.Pressed -> intArrayOf(android.R.attr.state_pressed)
                ImagesEditor.ImageState.Activated -> intArrayOf(android.R.attr.state_activated)
            }
            addState(stateSet, stateImage.drawable)
        }
    }
}

/**
 * A private extension function to generate a single, unique [Drawable].
 * It creates a bitmap of a random size (50-200px) and populates it with a
 * random "Kandinsky-style" placeholder image. The drawing is seeded based on
 * the drawable's properties to ensure consistency.
 *
 * @param name The image name used to seed the random generator.
 * @param state The image state, used to create different visuals.
 * @param iteration The iteration number, used to create different visuals.
 * @return A [BitmapDrawable] containing the generated placeholder.
 */
private fun Context.generateRandomDrawable(
    name: String,
    state: ImagesEditor.ImageState,
    iteration: Long,
): Drawable {
    // The size comes from the default Random, not the seed. Only the pattern follows the seed, and
    // it scales with the side. Both bounds are inclusive.
    val size = (50..200).random()
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawKandinskyPlaceholder(
        seed = name.hashCode().toLong() +
            state.stateName.hashCode() +
            iteration,
    )
    // Passing resources lets the drawable take the display density instead of the bitmap's
    // default.
    return BitmapDrawable(resources, bitmap)
}

/**
 * A private helper to generate a random HSV color and return it as an ARGB
 * integer.
 *
 * @param rng The [Random] instance for color generation.
 * @param alpha The alpha component of the color (0-255).
 * @param saturation The saturation of the color (0.0-1.0).
 * @param brightness The brightness/value of the color (0.0-1.0).
 * @return The generated color as an integer.
 */
internal fun nextColor(
    rng: Random,
    alpha: Int = 255,
    saturation: Float = 0.65f,
    brightness: Float = 0.9f,
): Int {
    val hue = rng.nextFloat() * 360f
    val hsv = floatArrayOf(hue, saturation, brightness)
    // Alpha is clamped to 0..255. The hue falls in [0, 360).
    return Color.HSVToColor(alpha.coerceIn(0, 255), hsv)
}

/**
 * A private extension function on [Canvas] that draws a random placeholder
 * image reminiscent of Wassily Kandinsky's abstract art. It layers various
 * geometric shapes (circles, lines, rectangles, etc.) over a gradient
 * background with random colors and properties.
 *
 * @param seed The seed for the random number generator to ensure reproducible
 * results.
 */
private fun Canvas.drawKandinskyPlaceholder(seed: Long) {
    // Every draw below consumes this generator in a fixed order. Adding, removing or reordering a
    // call changes all later shapes for the same seed.
    val rng = Random(seed)
    val w = width.toFloat()
    val h = height.toFloat()
    val minSide = min(w, h)
    // This guard stops zero-sized canvases from drawing. The minSide computed above is unused in
    // that case.
    if (w <= 0f || h <= 0f) return

    // One Paint is shared by every section. Each loop sets the style, color and stroke width it
    // needs, while cap and join stay set once changed.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // soft gradient background
    val bgTop = nextColor(rng, saturation = 0.18f, brightness = 0.98f)
    val bgBottom = nextColor(rng, saturation = 0.32f, brightness = 0.88f)
    paint.shader = LinearGradient(
        0f, 0f, w, h,
        bgTop, bgBottom, Shader.TileMode.CLAMP,
    )
    drawRect(0f, 0f, w, h, paint)
    // The shader is cleared so the shapes below are filled with paint.color rather than the
    // gradient.
    paint.shader = null

    // soft translucent planes
    repeat(4) {
        val cx = rng.nextFloat() * w
        val cy = rng.nextFloat() * h
        // The radius is 18%–46% of the shorter side, so a 100 px bitmap gets circles of 18–46 px.
        val radius = minSide * (0.18f + rng.nextFloat() * 0.28f)
        paint.style = Paint.Style.FILL
        paint.color = nextColor(
            rng = rng,
            alpha = rng.nextInt(35, 85),
            saturation = 0.5f,
            brightness = 0.95f,
        )
        drawCircle(cx, cy, radius, paint)
    }

    // thin lines, allowed to reach slightly beyond the edges
    val dotCount = rng.nextInt(6, 11)
    repeat(dotCount) {
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        // The stroke width is 0.8%–3.3% of the shorter side.
        paint.strokeWidth = minSide * (0.008f + rng.nextFloat() * 0.025f)
        paint.color = nextColor(
            rng = rng,
            alpha = rng.nextInt(130, 230),
            saturation = 0.7f,
            brightness = 0.65f,
        )
        // A negative inset widens the range past the edges. With a 100 px side, x ranges over
        // -10..110, so lines can run off the canvas.
        val inset = -minSide * 0.1f
        drawLine(
            rng.randomX(w, inset),
            rng.randomY(h, inset),
            rng.randomX(w, inset),
            rng.randomY(h, inset),
            paint,
        )
    }

    // circles + radial accents
    val circleCount = rng.nextInt(5, 9)
    repeat(circleCount) {
        val cx = rng.nextFloat() * w
        val cy = rng.nextFloat() * h
        // The radius is 3.5%–16.5% of the shorter side.
        val radius = minSide * (0.035f + rng.nextFloat() * 0.13f)
        val filled = rng.nextBoolean()
        paint.style = if (filled) Paint.Style.FILL else Paint.Style.STROKE
        paint.strokeWidth = minSide * (0.008f + rng.nextFloat() * 0.018f)
        paint.color = nextColor(
            rng = rng,
            alpha = rng.nextInt(150, 255),
            saturation = 0.75f,
            brightness = 0.85f,
        )
        drawCircle(cx, cy, radius, paint)
        // About 35% of circles get a filled inner accent at 35% of their radius.
        if (rng.nextFloat() < 0.35f) {
            paint.style = Paint.Style.FILL
            paint.color = nextColor(rng, alpha = 220, saturation = 0.55f, brightness = 0.96f)
            drawCircle(cx, cy, radius * 0.35f, paint)
        }
    }

    // rounded rectangles
    val rectCount = rng.nextInt(3, 6)
    repeat(rectCount) {
        val cx = rng.nextFloat() * w
        val cy = rng.nextFloat() * h
        val rectW = minSide * (0.12f + rng.nextFloat() * 0.28f)
        val rectH = minSide * (0.04f + rng.nextFloat() * 0.12f)
        val angle = rng.nextFloat() * 360f
        paint.style = if (rng.nextFloat() < 0.75f) Paint.Style.FILL else Paint.Style.STROKE
        paint.strokeWidth = minSide * 0.012f
        paint.color = nextColor(
            rng = rng,
            alpha = rng.nextInt(140, 240),
            saturation = 0.7f,
            brightness = 0.82f,
        )
        // Rotating about the rectangle's own centre spins it in place. restore() undoes the
        // rotation so later shapes are drawn unrotated.
        save()
        rotate(angle, cx, cy)
        val rect = RectF(cx - rectW / 2, cy - rectH / 2, cx + rectW / 2, cy + rectH / 2)
        // The corner radius is 35% of the height, so a short bar stays pill-like.
        drawRoundRect(rect, rectH * 0.35f, rectH * 0.35f, paint)
        restore()
    }

    // triangles
    val triCount = rng.nextInt(2, 5)
    repeat(triCount) {
        val cx = rng.nextFloat() * w
        val cy = rng.nextFloat() * h
        val size = minSide * (0.06f + rng.nextFloat() * 0.12f)
        val path = Path()
        // The apex sits size above the centre and the base 0.75·size below it, with a half-width
        // of 0.9·size.
        path.moveTo(cx, cy - size)
        path.lineTo(cx - size * 0.9f, cy + size * 0.75f)
        path.lineTo(cx + size * 0.9f, cy + size * 0.75f)
        path.close()
        paint.style = if (rng.nextBoolean()) Paint.Style.FILL else Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = minSide * 0.012f
        paint.color = nextColor(
            rng = rng,
            alpha = rng.nextInt(150, 235),
            saturation = 0.75f,
            brightness = 0.80f,
        )
        save()
        rotate(rng.nextFloat() * 360f, cx, cy)
        drawPath(path, paint)
        restore()
    }

    // random monochrome dots
    val monoCount = rng.nextInt(6, 12)
    repeat(monoCount) {
        paint.style = Paint.Style.FILL
        paint.color = when {
            // Each dot is near-black or white with equal odds. The alpha range 120..209 excludes
            // the upper bound.
            rng.nextBoolean() -> Color.argb(rng.nextInt(120, 210), 20, 20, 20)
            else -> Color.argb(rng.nextInt(120, 210), 255, 255, 255)
        }
        val cx = rng.nextFloat() * w
        val cy = rng.nextFloat() * h
        val r = minSide * (0.008f + rng.nextFloat() * 0.018f)
        drawCircle(cx, cy, r, paint)
    }
}

/**
 * A private extension on [Random] to generate a random X coordinate within a
 * given width, respecting an optional inset margin.
 *
 * @param width The total width to generate the coordinate within.
 * @param inset A margin kept free on both sides of the width.
 * @return A random Float representing the X coordinate.
 */
private fun Random.randomX(width: Float, inset: Float = 0f): Float =
    inset + nextFloat() * (width - 2f * inset)

/**
 * A private extension on [Random] to generate a random Y coordinate within a
 * given height, respecting an optional inset margin.
 *
 * @param height The total height to generate the coordinate within.
 * @param inset A margin kept free on both sides of the height.
 * @return A random Float representing the Y coordinate.
 */
private fun Random.randomY(height: Float, inset: Float = 0f): Float =
    inset + nextFloat() * (height - 2f * inset)
