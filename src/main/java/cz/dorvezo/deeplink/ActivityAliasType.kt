package cz.dorvezo.deeplink

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

import cz.dorvezo.deeplink.entity.SupportedScheme

/**
 * Represents various types of activity aliases used within the application's deeplink handling.
 * Each alias is associated with a specific class name and a supported scheme type from [SupportedScheme.Type].
 * This enum provides methods to enable, disable, and query the state of the activity alias components.
 *
 * @property value The class name path associated with the alias.
 * @property scheme The type of scheme that this alias can handle.
 */
internal enum class ActivityAliasType(val value: String, val scheme: SupportedScheme.Type?): ActivityAlias {
    /**
     * Each NFC alias maps to the same scheme type as its non-NFC twin, so one scheme can have two
     * aliases.
     */
    Provisioning("cz.dorvezo.android.ProvisioningAlias", SupportedScheme.Type.Provisioning),
    NFCProvisioning("cz.dorvezo.android.NFCProvisioningAlias", SupportedScheme.Type.Provisioning),
    Call("cz.dorvezo.android.CallAlias", SupportedScheme.Type.Call),
    NFCCall("cz.dorvezo.android.NFCCallAlias", SupportedScheme.Type.Call),
    Messaging("cz.dorvezo.android.MessagingAlias", SupportedScheme.Type.Message),
    NFCMessaging("cz.dorvezo.android.NFCMessagingAlias", SupportedScheme.Type.Message),
    ProvisioningLink("cz.dorvezo.android.ProvisioningLinkAlias", SupportedScheme.Type.ProvLink),
    NFCProvisioningLink("cz.dorvezo.android.NFCProvisioningLinkAlias", SupportedScheme.Type.ProvLink),
    Command("cz.dorvezo.android.CommandAlias", SupportedScheme.Type.Command),
    NFCCommand("cz.dorvezo.android.NFCCommandAlias", SupportedScheme.Type.Command),
    /**
     * These two aliases have no scheme type, so nothing that selects aliases by scheme will ever
     * pick them.
     */
    Media("cz.dorvezo.android.MediaAlias", null),
    /**
     * The name is resolved against context.packageName, so its prefix need not match the app
     * package.
     */
    RestoreConfiguration("cz.dorvezo.softphone.RestoreConfigurationAlias", null),
    ;

    /**
     * Enables the component for this alias.
     *
     * @param context The context to use for accessing the package manager.
     */
    override fun enableComponent(context: Context) {
        setComponentState(context, true)
    }

    /**
     * Disables the component for this alias.
     *
     * @param context The context to use for accessing the package manager.
     */
    override fun disableComponent(context: Context) {
        setComponentState(context, false)
    }

    /**
     * Sets the component state for this alias.
     *
     * @param context The context to use for accessing the package manager.
     * @param enabled True if the component should be enabled, false otherwise.
     */
    override fun setComponentState(context: Context, enabled: Boolean) {
        val newState = if (enabled) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        // DONT_KILL_APP keeps the running process alive. The platform stores the setting, so it
        // outlives restarts.
        context.packageManager.setComponentEnabledSetting(getComponentName(context), newState, PackageManager.DONT_KILL_APP)
    }

    /**
     * Checks whether the component for this alias is enabled.
     *
     * @param context The context to use for accessing the package manager.
     * @return True if the component is enabled, false otherwise.
     */
    fun isEnabled(context: Context): Boolean {
        // An explicit enabled or disabled setting wins. DEFAULT means the manifest value applies,
        // which is read below.
        return when (context.packageManager.getComponentEnabledSetting(getComponentName(context))) {
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> try {
                // If the package manager cannot resolve the component, it throws, and the alias
                // counts as disabled.
                context.packageManager.getActivityInfo(getComponentName(context), 0).enabled
            } catch (exception: Exception) {
                false
            }
            // Other states, such as the user-disabled ones, fall through to else and count as
            // disabled.
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED -> false
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
            else -> false
        }
    }

    /**
     * Retrieves the component name for this alias.
     *
     * @param context The context to use for accessing the package name.
     * @return The [ComponentName] instance for this alias.
     */
    fun getComponentName(context: Context) = ComponentName(context.packageName, value)
}
