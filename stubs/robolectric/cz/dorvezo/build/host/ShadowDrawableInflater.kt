package cz.dorvezo.build.host

import android.content.res.Resources
import android.graphics.drawable.DrawableInflater
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/**
 * Host stand-in (a Robolectric shadow): Resources built with the public constructor (ThemedResourcesWrapper) load
 * drawable classes named in XML through the JVM's system class loader, which outside the Robolectric sandbox holds
 * other copies of the framework classes. On a device that loader is the framework's own; here the sandbox's is.
 */
@Implements(DrawableInflater::class)
class ShadowDrawableInflater {
    @RealObject
    private lateinit var realObject: DrawableInflater

    @Implementation
    fun __constructor__(res: Resources, classLoader: ClassLoader) {
        Shadow.invokeConstructor(
            DrawableInflater::class.java, realObject,
            from(Resources::class.java, res),
            from(ClassLoader::class.java, DrawableInflater::class.java.classLoader),
        )
    }
}
