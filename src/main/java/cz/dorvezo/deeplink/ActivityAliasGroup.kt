package cz.dorvezo.deeplink

import android.content.Context

/**
 * An enum class that groups activity aliases together.
 *
 * @property viewAlias The primary activity alias of the group.
 * @property aliases The list of activity aliases in the group.
 */
internal enum class ActivityAliasGroup(val viewAlias: ActivityAliasType, vararg alternateAliases: ActivityAliasType):
        ActivityAlias {
    /**
     * Each group pairs a view alias with its NFC counterpart, so toggling a group switches both
     * together.
     */
    Provisioning(ActivityAliasType.Provisioning, ActivityAliasType.NFCProvisioning),
    Call(ActivityAliasType.Call, ActivityAliasType.NFCCall),
    Messaging(ActivityAliasType.Messaging, ActivityAliasType.NFCMessaging),
    ProvisioningLink(ActivityAliasType.ProvisioningLink, ActivityAliasType.NFCProvisioningLink),
    Command(ActivityAliasType.Command, ActivityAliasType.NFCCommand),
    /**
     * Media and RestoreConfiguration have no NFC alias, so each of these groups holds one alias.
     */
    Media(ActivityAliasType.Media),
    RestoreConfiguration(ActivityAliasType.RestoreConfiguration),
    ;

    /**
     * The list of activity aliases in the group.
     */
    val aliases = listOfNotNull(viewAlias) + alternateAliases

    override fun enableComponent(context: Context) {
        aliases.forEach { it.enableComponent(context) }
    }

    override fun disableComponent(context: Context) {
        aliases.forEach { it.disableComponent(context) }
    }

    /**
     * Applied in list order, view alias first; if a call throws, aliases already updated keep
     * their new state.
     */
    override fun setComponentState(context: Context, enabled: Boolean) {
        aliases.forEach { it.setComponentState(context, enabled) }
    }
}
