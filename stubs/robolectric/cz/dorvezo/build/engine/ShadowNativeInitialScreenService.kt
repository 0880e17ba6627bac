package cz.dorvezo.build.engine

import cz.dorvezo.ali.Xml
import cz.dorvezo.cloudsoftphone.InitialScreen
import cz.dorvezo.cloudsoftphone.provisioning.NativeInitialScreenService
import cz.dorvezo.deeplink.entity.WebPortalType
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * Engine stand-in (a Robolectric shadow): the engine reads the login screens' configuration from the bundled initial
 * provisioning. This build bundles none unless the setting [BUNDLED_PROPERTY] names one: an XML file whose root holds
 * one element per [InitialScreen] field it sets (`<signInOption>2</signInOption>`; lists comma-separated,
 * `<cloudLinksTree>` as a tree). Fields it doesn't set keep the engine's values for an empty provisioning (empty
 * colours, no hardcoded credentials, no web registration, no phone number confirmer, text sign-in, troubleshooting
 * off: `<troubleshootingMode>`/`<troubleshootingTarget>` set it), where the instrumented native would answer null.
 */
@Implements(NativeInitialScreenService::class)
class ShadowNativeInitialScreenService {
    companion object {
        /** The setting naming the bundled initial provisioning file. */
        const val BUNDLED_PROPERTY = "dorvezo.initial.provisioning"

        @Implementation @JvmStatic
        fun getInitialScreen(): InitialScreen {
            val xml = System.getProperty(BUNDLED_PROPERTY)?.let { Xml.load(File(it)) } ?: Xml("initialScreen")
            fun s(name: String, default: String = "") = xml.getChildValue(name) ?: default
            fun i(name: String, default: Int) = xml.getChildValue(name)?.trim()?.toIntOrNull() ?: default
            fun b(name: String) = xml.getChildValue(name)?.trim() == "true"
            fun list(name: String) = s(name).split(',').map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
            return InitialScreen(
                bgColor = s("bgColor"), mainButtonTextColor = s("mainButtonTextColor"), mainTextColor = s("mainTextColor"),
                textFieldHintColor = s("textFieldHintColor"), textFieldTextColor = s("textFieldTextColor"),
                progressViewBgColor = s("progressViewBgColor"), progressViewTintColor = s("progressViewTintColor"),
                privacyPolicyTextColor = s("privacyPolicyTextColor"), webRegistrationUrl = s("webRegistrationUrl"),
                phoneNumberConfirmer = xml.getChildValue("phoneNumberConfirmer"),
                cloudLinksTree = xml.getChild("cloudLinksTree") ?: Xml("cloudLinks"),
                hardcodedUsername = s("hardcodedUsername"), hardcodedPassword = s("hardcodedPassword"),
                hardcodedCloudId = s("hardcodedCloudId"), cloudIdKeyboardType = s("cloudIdKeyboardType", "default"),
                cloudIdTextAlignment = i("cloudIdTextAlignment", -1),
                passwordKeyboardType = s("passwordKeyboardType", "default"),
                passwordTextAlignment = i("passwordTextAlignment", -1),
                peekPasswordOption = s("peekPasswordOption", "toggle"), preventCopy = b("preventCopy"),
                webPortalType = WebPortalType.fromString(s("webPortalType", WebPortalType.Production.value)),
                supportedCloudIds = list("supportedCloudIds"),
                clearCredentialsOnEnterBackground = b("clearCredentialsOnEnterBackground"),
                signInOption = i("signInOption", 0), supportedCountries = list("supportedCountries"),
                retrySeconds = i("retrySeconds", 0), readPinFromSms = b("readPinFromSms"),
                blurScreenWhenInactive = b("blurScreenWhenInactive"), useBundledProvisioning = b("useBundledProvisioning"),
                displayLocale = xml.getChildValue("displayLocale"),
                troubleshooting = InitialScreen.Troubleshooting(defaultMode = i("troubleshootingMode", 0),
                    defaultTarget = xml.getChildValue("troubleshootingTarget"), otherActions = emptyArray()),
            )
        }
    }
}
