package cz.dorvezo.preferences

import cz.dorvezo.agesignals.service.AgeVerificationErrorHandlingStrategy
import cz.dorvezo.agesignals.storage.AgeVerificationStrategy
import cz.dorvezo.libsoftphone.config.createKey
import cz.dorvezo.libsoftphone.preferences.PreferenceKeys
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * The constructor is protected, so only subclasses and the companion create instances, and each
 * subclass carries every key declared here.
 */
open class GuiPreferenceKeys protected constructor() : PreferenceKeys() {
    val eulaAgreed = createKey("eulaAgreed", Boolean.serializer())
    /**
     * The nullable serializer lets this key hold null as well as a string.
     */
    val setupWizardVersionTag = createKey("setupWizardVersionTag", String.serializer().nullable)
    val ageVerificationStrategy = createKey(
        "ageVerificationStrategy",
        AgeVerificationStrategy.serializer(),
    )
    val ageVerificationErrorHandlingStrategy = createKey(
        "ageVerificationErrorHandlingStrategy",
        AgeVerificationErrorHandlingStrategy.serializer()
    )


    /**
     * The refresh interval of the custom tab, in seconds, or null when not set
     */
    val customTabRefreshIntervalSeconds = createKey("customTabRefreshIntervalSeconds", Int.serializer().nullable)

    /**
     * Set to true if the opened website requires interprocess communication in the custom tab
     */
    val allowIPCInCustomTab = createKey("allowIPCInCustomTab", Boolean.serializer())

    /**
     * Enables SIP traffic logging
     */
    val sipTrafficLogging = createKey("sipTrafficLogging", Boolean.serializer())

    /**
     * Enables additional integration-specific functionality in the app
     */
    val bavitechIntegrationEnabled = createKey("bavitechIntegrationEnabled", Boolean.serializer())

    /**
     * Display the call screen for all calls
     */
    val displayCallScreenForAllCalls = createKey("displayCallScreenForAllCalls", Boolean.serializer())

    /**
     * The companion extends the class, so keys are reachable as GuiPreferenceKeys.eulaAgreed
     * without creating an instance.
     */
    companion object : GuiPreferenceKeys()
}
