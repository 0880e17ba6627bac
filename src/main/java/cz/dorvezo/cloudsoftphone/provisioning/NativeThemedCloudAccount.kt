package cz.dorvezo.cloudsoftphone.provisioning

import cz.dorvezo.ali.JNI
import cz.dorvezo.deeplink.entity.ThemedCloudAccount

/**
 * Used by the C++ wrapper to simplify the communication between Kotlin and C++.
 *
 * DONT change the @JNI annotation, it is used in the binding code
 */
class NativeThemedCloudAccount @JNI constructor(
    @JNI override var cloudAccount: NativeCloudAccount,
    @JNI override val themeCloudId: String,
) : ThemedCloudAccount {
    /**
     * Only the wrapped account is formatted; themeCloudId is not part of the returned string.
     */
    override fun format(): String {
        return cloudAccount.format()
    }

    companion object {
        /**
         * Creates a native binding of the provided account.
         *
         * If the provided object is already a [NativeThemedCloudAccount], it is returned as is.
         */
        @JvmStatic
        fun fromThemedCloudAccount(themedCloudAccount: ThemedCloudAccount): NativeThemedCloudAccount {
            // An existing native binding is returned as the same instance. Any other
            // implementation is rebuilt with its cloudAccount converted through
            // NativeCloudAccount.fromCloudAccount.
            return (themedCloudAccount as? NativeThemedCloudAccount) ?: NativeThemedCloudAccount(
                cloudAccount = NativeCloudAccount.fromCloudAccount(themedCloudAccount.cloudAccount),
                themeCloudId = themedCloudAccount.themeCloudId
            )
        }
    }
}
