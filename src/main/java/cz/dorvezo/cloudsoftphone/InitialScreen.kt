package cz.dorvezo.cloudsoftphone

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.Xml
import cz.dorvezo.deeplink.entity.WebPortalType
import cz.dorvezo.util.TroubleshootingSetting

/**
 * Configuration of the login screens, read from the bundled initial provisioning by native code.
 *
 * Colours are "RRGGBBAA" strings, empty when not configured.
 *
 * DONT change the @JNI annotation, it is used in the binding code
 */
class InitialScreen @JNI constructor(
    @JvmField @JNI val bgColor: String,
    @JvmField @JNI val mainButtonTextColor: String,
    @JvmField @JNI val mainTextColor: String,
    @JvmField @JNI val textFieldHintColor: String,
    @JvmField @JNI val textFieldTextColor: String,
    @JvmField @JNI val progressViewBgColor: String,
    @JvmField @JNI val progressViewTintColor: String,
    @JvmField @JNI val privacyPolicyTextColor: String,
    /** Empty when the web registration is not used. */
    @JvmField @JNI val webRegistrationUrl: String,
    /** Set when the login is done by confirming a phone number. */
    @JvmField @JNI val phoneNumberConfirmer: String?,
    @JvmField @JNI val cloudLinksTree: Xml,
    @JvmField @JNI val hardcodedUsername: String,
    @JvmField @JNI val hardcodedPassword: String,
    @JvmField @JNI val hardcodedCloudId: String,
    /** Keyboard of the cloud id field: "default", "phonepad", "emailaddress", "numberpad". */
    @JvmField @JNI val cloudIdKeyboardType: String,
    /** 0 start, 1 end, 2 middle, anything else initial. */
    @JvmField @JNI val cloudIdTextAlignment: Int,
    @JvmField @JNI val passwordKeyboardType: String,
    @JvmField @JNI val passwordTextAlignment: Int,
    /** "toggle", "off" or "hold". */
    @JvmField @JNI val peekPasswordOption: String,
    @JvmField @JNI val preventCopy: Boolean,
    @JvmField @JNI val webPortalType: WebPortalType,
    @JvmField @JNI val supportedCloudIds: Array<String>,
    @JvmField @JNI val clearCredentialsOnEnterBackground: Boolean,
    /** 0 text, 1 QR code, 2 both, 3 none. */
    @JvmField @JNI val signInOption: Int,
    /** ISO 3166 alpha-2 codes offered by the phone number login. */
    @JvmField @JNI val supportedCountries: Array<String>,
    @JvmField @JNI val retrySeconds: Int,
    @JvmField @JNI val readPinFromSms: Boolean,
    @JvmField @JNI val blurScreenWhenInactive: Boolean,
    @JvmField @JNI val useBundledProvisioning: Boolean,
    @JvmField @JNI val displayLocale: String?,
    @JvmField @JNI val troubleshooting: Troubleshooting,
) {
    /**
     * Troubleshooting actions as configured; modes are 0 off, 1 post, 2 share.
     */
    class Troubleshooting @JNI constructor(
        @JvmField @JNI val defaultMode: Int,
        @JvmField @JNI val defaultTarget: String?,
        @JvmField @JNI val otherActions: Array<Action>,
    ) {
        class Action @JNI constructor(
            @JvmField @JNI val mode: Int,
            @JvmField @JNI val target: String?,
            @JvmField @JNI val selector: String,
        )

        fun toTroubleshootingSetting(): TroubleshootingSetting = TroubleshootingSetting(
            defaultAction = action(defaultMode, defaultTarget),
            otherAllowedActions = otherActions.map {
                TroubleshootingSetting.ActionWithSelector(action(it.mode, it.target), it.selector)
            },
        )

        private fun action(mode: Int, target: String?) = TroubleshootingSetting.Action(
            mode = when (mode) {
                1 -> TroubleshootingSetting.ActionMode.Post
                2 -> TroubleshootingSetting.ActionMode.Share
                else -> TroubleshootingSetting.ActionMode.Off
            },
            target = target,
        )
    }
}
