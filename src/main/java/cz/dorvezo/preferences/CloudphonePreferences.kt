/*
 * Exposes cloudphone settings as keys for provisioning, the privacy policy and conferencing, most
 * of them read-only, and declares native external functions for themes and provisioning. The raw
 * reset-modes string is parsed into ResetMode values, and the default account limit is lowered.
 * The companion returns the shared instance through GuiPreferences and offers static native entry
 * points.
 */
package cz.dorvezo.preferences

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.routing.LaunchableIntent
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.reset.ResetMode
import cz.dorvezo.theme.ThemeUtil
import java.io.File

open class CloudphonePreferences @JNI constructor() : GuiSoftphonePreferences() {
    val provCode = ROKey<String>("provCode")
    @JvmField val privacyPolicyUrl = ROKey<String>("privacyPolicyUrl")
    @JvmField val conferencingUIHost = ROKey<String>("conferencingUIHost")
    @JvmField val conferencingManagementHost = ROKey<String>("conferencingManagementHost")
    @JvmField val conferencingEnabled = Key<Boolean>("conferencingEnabled")
    @JvmField val conferencingType = Key<String>("conferencingType")
    val conferencingRegion = Key<String>("conferencingRegion")
    /**
     * Raw comma-separated text behind getResetModes, which other classes reach only as the parsed
     * list. For example, "a,,b" splits into "a", "" and "b"; the blank entry is dropped, and the
     * other two are kept only if fromValue accepts them.
     */
    private val resetModes = ROKey<String>("resetModes")

    protected override fun overrideDefaults() {
        super.overrideDefaults()
        // The parent's defaults run first, so this account limit of one is applied last and is not
        // replaced.
        maxAccounts.overrideDefault(1)
    }

    @JNI
    external fun getThemeProvisioningUrl(): String
    @JNI
    override fun installTheme(code: String, path: File) = ThemeUtil.extract(path)
    @JNI
    override fun applyTheme(code: String) = super.applyTheme(code)
    @JNI
    external fun processInitialProvisioning()
    @JNI
    protected fun reloadTheme(themeId: String): Boolean {
        return true
    }
    @JNI
    external fun themeAndProvCloudIdsMatch(): Boolean

    // Comma-separated list; blank entries and unknown values are skipped
    override fun getResetModes() = resetModes.get()
        .split(',')
        .filter { it.isNotBlank() }
        .mapNotNull { runCatching { ResetMode.fromValue(it) }.getOrNull() }

    /**
     * Returns null, no account settings screen is offered.
     */
    override fun getAccountSettingsIntent(account: AccountXml): LaunchableIntent? = null

    companion object {
        @JvmStatic
        fun instance(): CloudphonePreferences {
            // Looks up the shared instance by this class, so the result is typed as
            // CloudphonePreferences.
            return GuiPreferences.instance(CloudphonePreferences::class.java)
        }

        @JNI
        @JvmStatic
        external fun getDownloadedThemeZip(): File?
        @JNI
        @JvmStatic
        external fun createPreferences(): Boolean
        @JNI
        @JvmStatic
        external fun setExternalProvisioning(provisioning: Xml)
        @JNI
        @JvmStatic
        external fun setGlobalExternalProvisioning(provisioning: Xml)
        @JNI
        @JvmStatic
        external fun createInitialContext()
        @JNI
        @JvmStatic
        external fun teardownInitialContext()
    }
}
