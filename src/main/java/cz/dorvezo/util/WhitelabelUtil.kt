/*
 * Reads whitelabel values from the app's Android resources by looking each descriptor up by name
 * and type, then converting the result into the descriptor's value type. getResValue depends on
 * getResId and falls back to a default when the lookup fails. getAllAndroidResourceNames caches
 * the names of all Android-resource descriptors in the schema.
 */
package cz.dorvezo.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

import androidx.core.content.ContextCompat

import cz.dorvezo.cloudsoftphone.whitelabel.schema.ResourceDescriptor
import cz.dorvezo.cloudsoftphone.whitelabel.schema.WhitelabelSchema
import cz.dorvezo.cloudsoftphone.whitelabel.schema.data.AndroidColor
import cz.dorvezo.cloudsoftphone.whitelabel.schema.data.AndroidDimension

import kotlin.jvm.JvmStatic

object WhitelabelUtil {

    /**
     * Filled on the first call to getAllAndroidResourceNames and returned unchanged after that.
     */
    private var _androidResourceNames: List<String>? = null

    /**
     * A single instance is reused for every dimension lookup and guarded by synchronized below.
     */
    private val _sharedTypedValue = TypedValue()

    @JvmStatic
    fun <T> getResValue(context: Context, resSchema: ResourceDescriptor.AndroidResource<T>, returnIfNotFound: T): T {
        // If the name is unknown, getResId gives 0, and the resource getter then throws
        // NotFoundException, which returns the fallback. A failed type or unit check throws
        // IllegalStateException, which is not caught.
        return try {
            val id = getResId(context, resSchema)

            @Suppress("UNCHECKED_CAST")
            when (resSchema) {
                is ResourceDescriptor.AndroidResource.StringDescriptor -> context.getString(id) as T
                is ResourceDescriptor.AndroidResource.ColorDescriptor -> AndroidColor.fromHexString("#${"%08x".format(ContextCompat.getColor(context, id)).substring(2)}") as T
                is ResourceDescriptor.AndroidResource.BooleanDescriptor -> context.resources.getBoolean(id) as T
                is ResourceDescriptor.AndroidResource.IntegerDescriptor -> context.resources.getInteger(id) as T
                is ResourceDescriptor.AndroidResource.DimensionDescriptor -> {
                    synchronized(_sharedTypedValue) {
                        context.resources.getValue(id, _sharedTypedValue, true)

                        check(_sharedTypedValue.type == TypedValue.TYPE_DIMENSION) { "Dimension resource $id is not a dimension" }

                        // The value is truncated to a whole number, so 1.5dp becomes 1 DP.
                        AndroidDimension(
                            TypedValue.complexToFloat(_sharedTypedValue.data).toInt(),
                            when (_sharedTypedValue.complexUnit) {
                                TypedValue.COMPLEX_UNIT_PX -> AndroidDimension.Unit.PX
                                TypedValue.COMPLEX_UNIT_DIP -> AndroidDimension.Unit.DP
                                TypedValue.COMPLEX_UNIT_SP -> AndroidDimension.Unit.SP
                                TypedValue.COMPLEX_UNIT_PT -> AndroidDimension.Unit.PT
                                TypedValue.COMPLEX_UNIT_IN -> AndroidDimension.Unit.IN
                                TypedValue.COMPLEX_UNIT_MM -> AndroidDimension.Unit.MM
                                else -> {
                                    error("Unknown dimension unit ${_sharedTypedValue.complexUnit}")
                                }
                            }
                        )
                    } as T
                }
            }
        } catch (ignored: Resources.NotFoundException) {
            returnIfNotFound
        }
    }

    @JvmStatic
    fun <T> getResId(context: Context, resSchema: ResourceDescriptor.AndroidResource<T>): Int {
        // Looks the name up in the app's own package; getIdentifier returns 0 when there is no
        // match.
        return context.resources.getIdentifier(
            resSchema.name,
            resSchema.androidTypeName,
            context.packageName
        )
    }

    /**
     * Returns names of all custom android resources that is known to the [WhitelabelSchema]
     */
    @JvmStatic
    fun getAllAndroidResourceNames(): List<String> {
        if (_androidResourceNames == null) {
            _androidResourceNames = WhitelabelSchema.getAllResourceDescriptors()
                .filterIsInstance<ResourceDescriptor.AndroidResource<*>>()
                .map { it.name }
        }
        return _androidResourceNames!!
    }
}
