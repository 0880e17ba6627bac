package cz.dorvezo.deeplink

import android.content.Context

/**
 * An interface for components that can be enabled and disabled in the package manager.
 */
interface ActivityAlias {
    /**
     * Forces the component to be enabled.
     *
     * This function changes existing component’s state setting in the package manager.
     * For more information, see [PackageManager].
     *
     * @param context The context of the activity.
     */
    fun enableComponent(context: Context)

    /**
     * Forces the component to be disabled.
     *
     * This function changes existing component’s state setting in the package manager.
     * For more information, see [PackageManager].
     *
     * @param context The context of the activity.
     */
    fun disableComponent(context: Context)

    /**
     * Sets the component’s state.
     *
     * This function changes existing component’s state setting in the package manager.
     * For more information, see [PackageManager].
     *
     * @param context The context of the activity.
     * @param enabled `true` to enable the component, `false` to disable it.
     */
    fun setComponentState(context: Context, enabled: Boolean)
}
