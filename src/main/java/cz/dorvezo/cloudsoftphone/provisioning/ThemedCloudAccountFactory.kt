/*
 * Turns CSC links, smart-link provision actions, login fields and phone numbers into themed cloud
 * accounts, and turns such accounts back into link or field strings, by delegating to
 * NativeCloudAccountFactory. Before an account is handed to the native side, it is converted with
 * NativeThemedCloudAccount.fromThemedCloudAccount, so the native code always receives the
 * JNI-bound type. The Builder and the serialize/deserialize pair let callers assemble or persist
 * an account. Because deserialize reuses the builder, both paths end in the same
 * NativeThemedCloudAccount construction.
 */
package cz.dorvezo.cloudsoftphone.provisioning

import android.os.Bundle
import cz.dorvezo.deeplink.entity.CloudAccount
import cz.dorvezo.deeplink.entity.SupportedScheme
import cz.dorvezo.deeplink.entity.ThemedCloudAccount
import cz.dorvezo.libsoftphone.data.SmartLink

/**
 * [NativeCloudAccountFactory] with extended functionality implemented in Kotlin.
 */
object ThemedCloudAccountFactory {

    @JvmStatic
    fun parseCSCLink(link: String, schemes: Collection<SupportedScheme>): ThemedCloudAccount? {
        // Only schemes of type Provisioning are passed on, as plain string values. If the
        // collection holds none, the native parser gets an empty array.
        return NativeCloudAccountFactory.parseCSCLinkWithTheme(
            link = link,
            schemes = schemes
                .filter { it.type == SupportedScheme.Type.Provisioning }
                .map { it.value }
                .toTypedArray(),
        )
    }

    @JvmStatic
    fun parseSmartLink(provisionAction: SmartLink.ProvisionAction): ThemedCloudAccount? {
        return NativeCloudAccountFactory.parseSmartLinkWithTheme(provisionAction)
    }

    @JvmStatic
    fun parseLoginUserInput(usernameField: String, passwordField: String): ThemedCloudAccount? {
        return NativeCloudAccountFactory.parseLoginUserInput(usernameField, passwordField)
    }

    @JvmStatic
    fun parsePhoneNumber(number: String, password: String): ThemedCloudAccount? {
        return NativeCloudAccountFactory.parsePhoneNumber(number, password)
    }

    @JvmStatic
    fun formatCSCLink(account: ThemedCloudAccount, scheme: String?): String {
        // The account is converted first. An existing NativeThemedCloudAccount passes through
        // unchanged, and any other implementation is rebuilt around a NativeCloudAccount.
        return NativeCloudAccountFactory.formatCSCLink(
            NativeThemedCloudAccount.fromThemedCloudAccount(account),
            scheme
        )
    }

    @JvmStatic
    fun formatToUsernameField(account: ThemedCloudAccount): String {
        return NativeCloudAccountFactory.formatToUsernameField(
            NativeThemedCloudAccount.fromThemedCloudAccount(account)
        )
    }

    @JvmStatic
    fun formatToPasswordField(account: ThemedCloudAccount): String {
        return NativeCloudAccountFactory.formatToPasswordField(
            NativeThemedCloudAccount.fromThemedCloudAccount(account)
        )
    }

    @JvmStatic
    fun builder(): Builder {
        return Builder()
    }

    /**
     * Mutable and not thread-safe. Setters return the same builder for chaining, and from()
     * overwrites both fields at once.
     */
    class Builder {
        private var cloudAccount: CloudAccount? = null
        private var themeCloudId: String = ""

        fun cloudAccount(cloudAccount: CloudAccount?) = apply {
            this.cloudAccount = cloudAccount
        }

        fun themeCloudId(themeCloudId: String) = apply {
            this.themeCloudId = themeCloudId
        }

        fun from(themedCloudAccount: ThemedCloudAccount) = apply {
            cloudAccount = themedCloudAccount.cloudAccount
            themeCloudId = themedCloudAccount.themeCloudId
        }

        fun build(): ThemedCloudAccount {
            // The stored account is converted to its native form only at build time, so the
            // setters accept any CloudAccount implementation.
            val cloudAccount = cloudAccount?.let { NativeCloudAccount.fromCloudAccount(it) }
            // build() throws IllegalStateException when no cloud account was set or it was set to
            // null. The theme id is never checked.
            return checkNotNull(cloudAccount) { "cloudAccount is null" }.let {
                NativeThemedCloudAccount(it, themeCloudId)
            }
        }
    }

    @JvmStatic
    fun serialize(themedCloudAccount: ThemedCloudAccount): Bundle = Bundle().apply {
        // These two keys must match the ones read in deserialize, or round-tripping loses the
        // account.
        putBundle("cloudAccount", CloudAccountFactory.serialize(themedCloudAccount.cloudAccount))
        putString("themeCloudId", themedCloudAccount.themeCloudId)
    }

    @JvmStatic
    fun deserialize(bundle: Bundle): ThemedCloudAccount? = with(builder()) {
        // If either the nested account bundle or the theme string is missing, the early return
        // makes the whole function return null before build() is reached.
        cloudAccount(CloudAccountFactory.deserialize(bundle.getBundle("cloudAccount") ?: return null))
            .themeCloudId(bundle.getString("themeCloudId") ?: return null)
            .build()
    }
}
