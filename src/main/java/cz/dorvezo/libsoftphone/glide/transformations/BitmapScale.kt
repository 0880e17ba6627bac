/*
 * Scales a bitmap to Glide's requested output size in one of three modes chosen by ContentScale. A
 * delegate is picked once at construction, and both transform and the cache key are forwarded to
 * it. Fill stretches with the private FillXY, Crop uses Glide's CenterCrop and Fit uses FitCenter.
 */
package cz.dorvezo.libsoftphone.glide.transformations

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor.ContentScale
import java.security.MessageDigest

internal class BitmapScale(private val contentScale: ContentScale) : Transformation<Bitmap> {
    private val delegate: Transformation<Bitmap>

    init {
        // The assignment needs an exhaustive when, so a new ContentScale case will not compile
        // until it gets a delegate here.
        delegate = when (contentScale) {
            ContentScale.Fill -> FillXY()
            ContentScale.Crop -> CenterCrop()
            ContentScale.Fit -> FitCenter()
        }
    }

    override fun transform(
        context: Context,
        resource: Resource<Bitmap>,
        outWidth: Int,
        outHeight: Int,
    ): Resource<Bitmap> {
        return delegate.transform(context, resource, outWidth, outHeight)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key comes only from the delegate, so instances with the same mode write identical
        // disk keys.
        delegate.updateDiskCacheKey(messageDigest)
    }

    /**
     * Stretches to exactly outWidth by outHeight without keeping the aspect ratio. Passing
     * filter=false gives nearest-neighbour sampling. Its key is only its class name.
     */
    private class FillXY : BitmapTransformation() {
        override fun updateDiskCacheKey(messageDigest: MessageDigest)
                = messageDigest.update(this::class.simpleName!!.toByteArray())

        override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int,
        ): Bitmap = Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, false)
    }
}
