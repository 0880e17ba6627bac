package cz.dorvezo.android.routing

import android.app.ActivityOptions
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import cz.dorvezo.commons.RectSerializer
import kotlinx.serialization.Serializable

/**
 * Convenient wrapper for serialization/deserialization of types inheriting from [ActivityOptions].
 */
@Serializable
public sealed interface SerializableActivityOption {
    /**
     * Shared by every variant so toActivityOptions applies them the same way; the default instance
     * has all fields null and adds nothing to the base options.
     */
    public val flags: SerializableActivityOptionFlags

    @Serializable
    public data class CustomAnimation(
        val enterResId: Int,
        val exitResId: Int,
        override val flags: SerializableActivityOptionFlags = SerializableActivityOptionFlags()
    ): SerializableActivityOption {
        override fun makeBaseActivityOptions(context: Context): ActivityOptions {
            return ActivityOptions.makeCustomAnimation(context, enterResId, exitResId)
        }
    }

    @Serializable
    public data class Basic(
        override val flags: SerializableActivityOptionFlags = SerializableActivityOptionFlags()
    ): SerializableActivityOption {
        override fun makeBaseActivityOptions(context: Context): ActivityOptions {
            return ActivityOptions.makeBasic()
        }
    }

    /**
     * Serializable subset of [ActivityOptions] settings. Only conversion into [ActivityOptions] is supported;
     * the reverse must be built by hand.
     */
    @Serializable
    public data class SerializableActivityOptionFlags(
        @Serializable(with = RectSerializer::class) var launchBounds: Rect? = null,
        var launchDisplayId: Int? = null,
        var lockTaskEnabled: Boolean? = null,
        var pendingIntentBackgroundActivityStartMode: Int? = null,
        var pendingIntentCreatorBackgroundActivityStartMode: Int? = null,
        var splashScreenStyle: Int? = null,
        var allowPassThroughOnTouchOutside: Boolean? = null,
        var shareIdentityEnabled: Boolean? = null
    ) {
        /**
         * Applies all fields in this instance, which are not nulls, to [out] [ActivityOptions], which are present in the current Android version.
         *
         * @param out The [ActivityOptions] to which the fields will be applied.
         */
        public fun applyToActivityOptions(out: ActivityOptions) {
            // Unlike the other fields, this is assigned even when null, so a null here leaves the
            // options with no launch bounds.
            out.launchBounds = launchBounds

            // A null field means "not set": the platform default is kept instead of being
            // overwritten.
            launchDisplayId?.let { out.launchDisplayId = it }

            // Each setter is called only on the API level where it exists; on older devices the
            // stored value is silently dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                lockTaskEnabled?.let { out.setLockTaskEnabled(it) }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                pendingIntentBackgroundActivityStartMode?.let { out.pendingIntentBackgroundActivityStartMode = it }
                pendingIntentCreatorBackgroundActivityStartMode?.let { out.pendingIntentCreatorBackgroundActivityStartMode = it }
                shareIdentityEnabled?.let { out.isShareIdentityEnabled = it }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                splashScreenStyle?.let { out.splashScreenStyle = it }
            // Level 36 is written as a raw number; the setter is called only on that level and
            // above.
            if (Build.VERSION.SDK_INT >= 36)
                allowPassThroughOnTouchOutside?.let { ActivityOptions::class.java.getMethod("setAllowPassThroughOnTouchOutside", Boolean::class.javaPrimitiveType).invoke(out, it) }
        }
    }

    /**
     * This must be implemented to construct the actual [ActivityOptions].
     */
    public fun makeBaseActivityOptions(context: Context): ActivityOptions

    /**
     * Converts this instance to the actual [ActivityOptions] by constructing the base [ActivityOptions]
     * and applying the serializable flags.
     *
     * @param context The [Context] to use for creating the [ActivityOptions].
     *
     * @return The constructed [ActivityOptions].
     */
    public fun toActivityOptions(context: Context): ActivityOptions {
        // Flags need an existing instance, so the variant-specific factory always runs first.
        val options = makeBaseActivityOptions(context)
        flags.applyToActivityOptions(options)
        return options
    }

    /**
     * Converts this instance to a [Bundle] by constructing the [ActivityOptions]
     * and then converting that to a [Bundle].
     *
     * @param context The [Context] to use for creating the [ActivityOptions].
     *
     * @return The [Bundle] representation of the [ActivityOptions].
     */
    public fun toBundle(context: Context): Bundle {
        // A new ActivityOptions is built on every call.
        return toActivityOptions(context).toBundle()
    }
}
