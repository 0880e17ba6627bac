/*
 * Adds a Glide entry point that wraps a drawable request in ImageAssetRequestBuilder, plus helpers
 * that start, stop or query animation, recursing into every layer of a LayerDrawable.
 */
package cz.dorvezo.libsoftphone.glide

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

import com.bumptech.glide.RequestManager

fun RequestManager.asImageAsset() = ImageAssetRequestBuilder(asDrawable())

fun Drawable.startAnimationIfAnimatable() {
    if (this is Animatable) this.start()
    if (this is LayerDrawable) for (i in 0..<numberOfLayers) getDrawable(i).startAnimationIfAnimatable()
}

fun Drawable.stopAnimationIfAnimatable() {
    if (this is Animatable) this.stop()
    if (this is LayerDrawable) for (i in 0..<numberOfLayers) getDrawable(i).stopAnimationIfAnimatable()
}

fun Drawable.isRunningIfAnimatable(): Boolean {
    if (this is Animatable) return this.isRunning
    // Returns true as soon as any layer reports running; with no running layer it falls through to
    // false.
    if (this is LayerDrawable) for (i in 0..<numberOfLayers) if (getDrawable(i).isRunningIfAnimatable()) return true
    return false
}
