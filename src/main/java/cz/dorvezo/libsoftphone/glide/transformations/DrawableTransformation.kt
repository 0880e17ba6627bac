/*
 * Adapts Glide's resource-based Transformation to a simpler drawable-to-drawable step that
 * subclasses implement. The outer transform unwraps the resource, calls the abstract transform and
 * wraps the result in a new DrawableResource.
 */
package cz.dorvezo.libsoftphone.glide.transformations

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.drawable.DrawableResource

abstract class DrawableTransformation : Transformation<Drawable> {
    override fun transform(
        context: Context,
        resource: Resource<Drawable>,
        outWidth: Int,
        outHeight: Int,
    ): Resource<Drawable> {
        val drawable = transform(resource.get(), outWidth, outHeight)
        return object : DrawableResource<Drawable>(drawable) {
            override fun getResourceClass(): Class<Drawable> = Drawable::class.java
            // Recycling does nothing, so the drawable is left to garbage collection.
            override fun recycle() {}
            // The size is estimated at four bytes per pixel of intrinsic size; for example, 100x50
            // counts as 20000. A -1 side can make the product zero or negative, and that is raised
            // to 1.
            override fun getSize(): Int = (drawable.intrinsicWidth * drawable.intrinsicHeight * 4)
                .coerceAtLeast(1)
        }
    }

    abstract fun transform(toTransform: Drawable, outWidth: Int, outHeight: Int): Drawable
}
