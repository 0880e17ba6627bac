/*
 * Converts cloud accounts to and from links, Bundles and a builder, and every account it builds is
 * a NativeCloudAccount. Links are parsed by the native factory after the offered schemes are
 * narrowed to provisioning ones. serialize and deserialize map each account field to a fixed
 * Bundle key and back. The Builder collects fields, and build copies them into a new
 * NativeCloudAccount, so deserialize and callers starting from an existing account through from()
 * share the same construction path.
 */
package cz.dorvezo.cloudsoftphone.provisioning

import android.os.Bundle

import androidx.core.os.bundleOf

import cz.dorvezo.deeplink.entity.CloudAccount
import cz.dorvezo.deeplink.entity.SupportedScheme
import cz.dorvezo.deeplink.entity.WebPortalType

import kotlin.jvm.JvmStatic

/**
 * Factory for creating Cloud Account instances
 */
object CloudAccountFactory {

    @JvmStatic
    fun builder() = Builder()

    @JvmStatic
    fun parseCSCLink(link: String, schemes: Collection<SupportedScheme>): CloudAccount? {
        // Only schemes of type Provisioning reach the parser. If one provisioning and one
        // non-provisioning scheme are given, only the first one's value string is passed.
        val provisioningSchemes = schemes.filter { it.type == SupportedScheme.Type.Provisioning }
            .map { it.value }
        return NativeCloudAccountFactory.parseCSCLink(link, provisioningSchemes.toTypedArray())
    }

    @JvmStatic
    fun serialize(cloudAccount: CloudAccount): Bundle {
        // The web portal type is stored as its string value and OAuth is split into two keys.
        // Extras go into a nested Bundle of strings, which is the layout deserialize reads back.
        return bundleOf(
            "scheme" to cloudAccount.scheme,
            "username" to cloudAccount.username,
            "password" to cloudAccount.password,
            "cloudId" to cloudAccount.cloudId,
            "webPortalType" to cloudAccount.webPortalType?.value,
            "oAuthToken" to cloudAccount.oAuth?.token,
            "oAuthProvider" to cloudAccount.oAuth?.provider,
            "extras" to cloudAccount.extras
                .let { map ->
                    Bundle().apply {
                        map.forEach { (key, value) -> putString(key, value) }
                    }
                })
    }

    /**
     * The return inside the scheme and cloudId arguments exits the whole function, so a Bundle
     * missing either key yields null rather than an account.
     */
    @JvmStatic
    fun deserialize(bundle: Bundle): CloudAccount? = builder()
        .scheme(
            bundle.getString("scheme") ?: return null
        )
        .username(
            bundle.getString("username")
        )
        .password(
            bundle.getString("password")
        )
        .cloudId(
            bundle.getString("cloudId") ?: return null
        )
        .webPortalType(
            bundle.getString("webPortalType")?.let { WebPortalType.fromString(it) }
        )
        .apply {
            val oAuthToken = bundle.getString("oAuthToken")
            val oAuthProvider = bundle.getString("oAuthProvider")
            // OAuth is restored only when both token and provider are present. A Bundle holding
            // just one of them gives an account without OAuth.
            if (oAuthToken != null && oAuthProvider != null) {
                oAuth(NativeCloudAccount.NativeOAuth(oAuthToken, oAuthProvider))
            }
        }
        .apply {
            bundle.getBundle("extras")?.apply {
                // Bundle.getString returns null for values that are not strings, so such extras
                // are skipped.
                keySet().forEach { key ->
                    getString(key)?.let { extra(key, it) }
                }
            }
        }
        .build()

    class Builder {
        private var scheme: String = ""
        private var username: String? = null
        private var password: String? = null
        private var cloudId: String = ""
        private var webPortalType: WebPortalType? = null
        private var oAuth: CloudAccount.OAuth? = null
        private val extras = mutableMapOf<String, String>()

        fun scheme(scheme: String) = apply {
            this.scheme = scheme
        }

        fun username(username: String?) = apply {
            this.username = username
        }

        fun password(password: String?) = apply {
            this.password = password
        }

        fun cloudId(cloudId: String) = apply {
            this.cloudId = cloudId
        }

        fun webPortalType(webPortalType: WebPortalType?) = apply {
            this.webPortalType = webPortalType
        }

        fun oAuth(oAuth: CloudAccount.OAuth?) = apply {
            this.oAuth = oAuth
        }

        fun extra(key: String, value: String) = apply {
            this.extras[key] = value
        }

        fun from(cloudAccount: CloudAccount) = apply {
            scheme = cloudAccount.scheme
            username = cloudAccount.username
            password = cloudAccount.password
            cloudId = cloudAccount.cloudId
            webPortalType = cloudAccount.webPortalType
            oAuth = cloudAccount.oAuth
            // Existing extras are cleared first, so extras added before from() are discarded while
            // extras added after it are kept.
            extras.clear()
            extras.putAll(cloudAccount.extras)
        }

        // Extras are copied into a new HashMap and OAuth is rebuilt as NativeOAuth, so later
        // changes to the builder do not affect accounts already built.
        fun build(): CloudAccount = NativeCloudAccount(
            scheme = scheme,
            username = username,
            password = password,
            cloudId = cloudId,
            webPortalTypeStr = webPortalType?.value,
            oAuth = oAuth?.let { NativeCloudAccount.NativeOAuth(it.token, it.provider) },
            extras = HashMap(extras)
        )
    }
}
