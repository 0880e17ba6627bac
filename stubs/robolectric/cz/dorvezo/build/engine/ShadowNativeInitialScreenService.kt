package cz.dorvezo.build.engine

import cz.dorvezo.ali.Xml
import cz.dorvezo.cloudsoftphone.InitialScreen
import cz.dorvezo.cloudsoftphone.provisioning.NativeInitialScreenService
import cz.dorvezo.deeplink.entity.WebPortalType
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine reads the login screens' configuration from the bundled initial
 * provisioning, which this build doesn't have. It answers a configuration with nothing set (empty colours, no
 * hardcoded credentials, no web registration), as an unprovisioned engine would, where the instrumented native would
 * answer null.
 */
@Implements(NativeInitialScreenService::class)
class ShadowNativeInitialScreenService {
    companion object {
        @Implementation @JvmStatic
        fun getInitialScreen(): InitialScreen = InitialScreen(
            bgColor = "", mainButtonTextColor = "", mainTextColor = "", textFieldHintColor = "",
            textFieldTextColor = "", progressViewBgColor = "", progressViewTintColor = "", privacyPolicyTextColor = "",
            webRegistrationUrl = "", phoneNumberConfirmer = null, cloudLinksTree = Xml("cloudLinks"),
            hardcodedUsername = "", hardcodedPassword = "", hardcodedCloudId = "",
            cloudIdKeyboardType = "default", cloudIdTextAlignment = -1, passwordKeyboardType = "default",
            passwordTextAlignment = -1, peekPasswordOption = "toggle", preventCopy = false,
            webPortalType = WebPortalType.Production, supportedCloudIds = emptyArray(),
            clearCredentialsOnEnterBackground = false, signInOption = 0, supportedCountries = emptyArray(),
            retrySeconds = 0, readPinFromSms = false, blurScreenWhenInactive = false, useBundledProvisioning = false,
            displayLocale = null,
            troubleshooting = InitialScreen.Troubleshooting(defaultMode = 0, defaultTarget = null, otherActions = emptyArray()),
        )
    }
}
