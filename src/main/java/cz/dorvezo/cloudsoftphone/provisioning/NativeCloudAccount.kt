/*
 * Holds a cloud account in a form the native library can build and read. The constructor is marked
 * for native callers, and the getXxxNative methods return each field as a plain string, map or
 * NativeOAuth. Formatting and URL generation are implemented natively. The web portal type is kept
 * as an enum, parsed from its string value at construction and returned as that string. Equality
 * and hashing cover every field except scheme, and fromCloudAccount converts any other
 * CloudAccount into this type.
 */
package cz.dorvezo.cloudsoftphone.provisioning

import android.net.Uri

import cz.dorvezo.ali.JNI
import cz.dorvezo.deeplink.entity.CloudAccount
import cz.dorvezo.deeplink.entity.WebPortalType

import kotlin.jvm.JvmStatic

/**
 * Cloud Account implementation that takes mostly single arguments
 * in its constructor and not a complicated object.
 */
class NativeCloudAccount @JNI constructor(
    override var scheme: String,
    override var username: String?,
    override var password: String?,
    override var cloudId: String,
    webPortalTypeStr: String?,
    oAuth: NativeOAuth?,
    extras: HashMap<String, String>
) : CloudAccount {

    /**
     * The string passed in is parsed once at construction. A null string leaves the type null.
     */
    override var webPortalType: WebPortalType? = webPortalTypeStr?.let { WebPortalType.fromString(it) }

    override var oAuth: CloudAccount.OAuth? = oAuth

    /**
     * The HashMap passed in is stored directly, without copying.
     */
    override var extras: Map<String, String> = extras

    /**
     * A token and provider pair that native code constructs and reads. Equality compares both
     * fields and matches only other NativeOAuth instances.
     */
    class NativeOAuth @JNI constructor(
        @JNI
        override var token: String,
        @JNI
        override var provider: String
    ) : CloudAccount.OAuth {

        @JNI
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NativeOAuth) return false
            if (token != other.token) return false
            if (provider != other.provider) return false
            return true
        }

        @JNI
        override fun hashCode(): Int = token.hashCode() * 31 + provider.hashCode()

        companion object {
            /**
             * Converts the provided OAuth data to a native representation.
             * If it is already of type [NativeOAuth], it is returned as-is.
             */
            @JvmStatic
            fun fromOAuth(oAuth: CloudAccount.OAuth): NativeOAuth {
                if (oAuth is NativeOAuth) {
                    return oAuth
                }
                return NativeOAuth(oAuth.token, oAuth.provider)
            }
        }
    }

    @JNI
    fun getSchemeNative(): String = scheme

    @JNI
    fun getUsernameNative(): String? = username

    @JNI
    fun getPasswordNative(): String? = password

    @JNI
    fun getCloudIdNative(): String = cloudId

    @JNI
    fun getWebPortalTypeNative(): String? = webPortalType?.value

    /**
     * The as? cast yields null when oAuth holds an OAuth that is not a NativeOAuth, which can
     * happen because the property accepts any CloudAccount.OAuth.
     */
    @JNI
    fun getOAuthNative(): NativeOAuth? = oAuth as? NativeOAuth

    @JNI
    fun getExtrasNative(): Map<String, String> = extras

    @JNI
    external override fun format(): String

    @JNI
    external override fun formatToUsernameField(): String

    @JNI
    external override fun formatToPasswordField(): String

    /**
     * The URL string comes from the native toUrlNative and is parsed with Uri.parse.
     */
    override fun toUrl(): Uri = Uri.parse(toUrlNative())

    @JNI
    external fun toUrlNative(): String

    // The scheme is not part of the equality check.
    @JNI
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NativeCloudAccount) return false
        if (username != other.username) return false
        if (password != other.password) return false
        if (cloudId != other.cloudId) return false
        if (webPortalType != other.webPortalType) return false
        if (oAuth != other.oAuth) return false
        if (extras != other.extras) return false
        return true
    }

    @JNI
    override fun hashCode(): Int {
        // Combines the same fields as equals and leaves out scheme, so accounts that differ only
        // in scheme are equal and also hash alike.
        var result = username?.hashCode() ?: 0
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + cloudId.hashCode()
        result = 31 * result + (webPortalType?.hashCode() ?: 0)
        result = 31 * result + (oAuth?.hashCode() ?: 0)
        result = 31 * result + extras.hashCode()
        return result
    }

    companion object {
        /**
         * Converts the provided cloud account to a native representation.
         * If the provided cloud account is already of type [NativeCloudAccount], it is returned as-is.
         *
         * @param cloudAccount Account to convert.
         * @return Native representation.
         */
        @JvmStatic
        fun fromCloudAccount(cloudAccount: CloudAccount): NativeCloudAccount {
            if (cloudAccount is NativeCloudAccount) {
                return cloudAccount
            }
            // Other implementations are copied field by field, with extras in a new HashMap and
            // OAuth converted through NativeOAuth.fromOAuth. The scheme is kept even though
            // equality ignores it.
            return NativeCloudAccount(
                scheme = cloudAccount.scheme,
                username = cloudAccount.username,
                password = cloudAccount.password,
                cloudId = cloudAccount.cloudId,
                webPortalTypeStr = cloudAccount.webPortalType?.value,
                oAuth = cloudAccount.oAuth?.let { NativeOAuth.fromOAuth(it) },
                extras = HashMap(cloudAccount.extras)
            )
        }
    }
}
