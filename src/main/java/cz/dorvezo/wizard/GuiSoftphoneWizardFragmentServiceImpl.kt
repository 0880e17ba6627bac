/*
 * Keeps the EULA and setup-wizard state in preferences and builds the ordered list of wizard steps
 * from a configured string. The flows and the current-value checks turn stored values into
 * booleans by exact comparison. persistWizardDone writes the same tag that these checks compare
 * against. buildFragmentCollection resolves step names through mFragmentFactories. Each entry
 * there either creates a new fragment per call or, via lazyFragment, returns one cached instance.
 */
package cz.dorvezo.wizard

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.preferences.GuiPreferenceKeys
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.util.Util
import cz.dorvezo.wizard.fragment.AlarmPermissionFragment
import cz.dorvezo.wizard.fragment.BluetoothPermissionFragment
import cz.dorvezo.wizard.fragment.ContactsPermissionFragment
import cz.dorvezo.wizard.fragment.EulaFragmentBase
import cz.dorvezo.wizard.fragment.FullscreenNotificationPermissionFragment
import cz.dorvezo.wizard.fragment.IgnoreBatteryOptimizationFragment
import cz.dorvezo.wizard.fragment.LocationPermissionFragment
import cz.dorvezo.wizard.fragment.MicrophonePermissionFragment
import cz.dorvezo.wizard.fragment.NotificationPermissionFragment
import cz.dorvezo.wizard.fragment.OEMFragment
import cz.dorvezo.wizard.fragment.PhonePermissionFragment
import cz.dorvezo.wizard.fragment.WizardFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

open class GuiSoftphoneWizardFragmentServiceImpl(
    private val preferencesRepository: AndroidPreferencesRepository
) : ApplicationServices.ServiceImpl(), WizardFragmentService {
    /**
     * A null or any value other than true maps to false, so an unset preference reads as not
     * agreed.
     */
    override val eulaAgreedFlow: Flow<Boolean>
        get() = preferencesRepository.getValue(GuiPreferenceKeys.eulaAgreed).map { it == true }

    override fun isEulaAgreed(): Boolean =
        preferencesRepository.getCurrentValue(GuiPreferenceKeys.eulaAgreed) == true

    /**
     * Only an exact match with this tag counts as done. Any other stored tag, including an older
     * one, reads as not done, so the wizard would run again.
     */
    override val wizardDoneFlow: Flow<Boolean>
        get() = preferencesRepository.getValue(GuiPreferenceKeys.setupWizardVersionTag)
            .map { it == "20261007" }

    override fun isWizardDone(): Boolean =
        preferencesRepository.getCurrentValue(GuiPreferenceKeys.setupWizardVersionTag) ==
                "20261007"

    /**
     * This writes through GuiPreferences, not preferencesRepository, and the string must stay
     * identical to the one compared in wizardDoneFlow and isWizardDone.
     */
    override fun persistWizardDone() {
        GuiPreferences.instance().setupWizardVersionTag.set("20261007")
    }

    /**
     * Returns null when no WebView is available, and buildFragmentCollection then drops the EULA
     * step through its second mapNotNull. Subclasses can override this to supply another EULA
     * fragment.
     */
    protected open fun newEulaFragmentInstance(): EulaFragmentBase? {
        if (Util.isWebViewAvailable(AndroidUtil.getContext())) {
            return GuiSoftphoneEulaFragment()
        }

        return null
    }

    /**
     * For a config of "EULA, MicrophonePermission,," the split gives EULA, MicrophonePermission
     * and an empty string. AgeVerification is prepended, and the trailing empty string is dropped.
     * distinct removes a repeated name, such as AgeVerification listed again in the config.
     * Unknown names fail the map lookup, and factories returning null are skipped. An empty config
     * yields just AgeVerification.
     */
    override fun buildFragmentCollection(): Collection<WizardFragment> =
        Instance.preferences.initialWizardSteps.get()
            .split("\\W+".toRegex())
            .let { listOf("AgeVerification") + it }
            .dropLastWhile { it.isEmpty() }
            .asSequence()
            .distinct()
            .mapNotNull { mFragmentFactories[it] }
            .mapNotNull { it() }
            .toList()

    /**
     * Keys are matched case-sensitively against the split tokens. The map is protected and
     * mutable, so subclasses can add or replace steps. The lambdas run only when
     * buildFragmentCollection invokes them, not during construction.
     */
    protected val mFragmentFactories: MutableMap<String, () -> WizardFragment?> = fragmentFactories {
        fragment("AgeVerification") { AgeVerificationFragment() }
        fragment("EULA") { newEulaFragmentInstance() }
        fragment("custom1") { CustomInfoFragment() }
        lazyFragment("NotificationPermission") { NotificationPermissionFragment() }
        lazyFragment("FullscreenNotificationPermission") { FullscreenNotificationPermissionFragment() }
        lazyFragment("MicrophonePermission") { MicrophonePermissionFragment() }
        lazyFragment("PhonePermission") { PhonePermissionFragment() }
        fragment("TelecomCheck") { TelecomCheckFragment() }
        lazyFragment("ContactsPermission") { ContactsPermissionFragment() }
        lazyFragment("AlarmPermission") { AlarmPermissionFragment() }
        lazyFragment("LocationPermission") { LocationPermissionFragment() }
        lazyFragment("BluetoothPermission") { BluetoothPermissionFragment() }
        lazyFragment("IgnoreBatteryOptimization") { IgnoreBatteryOptimizationFragment() }
        lazyFragment("OEM") { OEMFragment () }
        fragment("GooglePlaySupport") { GooglePlaySupportFragment() }
        fragment("DeviceType") { DeviceTypeFragment() }
        fragment("PrivateSpace") { PrivateSpaceFragment() }
    }

    protected fun fragmentFactories(scope: MutableMap<String, () -> WizardFragment?>.() -> Unit): MutableMap<String, () -> WizardFragment?> {
        // Starts from an empty mutable map and runs the builder block with that map as receiver,
        // so fragment and lazyFragment calls fill it.
        return mapOf<String, () -> WizardFragment?>().toMutableMap().also { it.scope() }
    }

    protected fun MutableMap<String, () -> WizardFragment?>.fragment(key: String, factory: () -> WizardFragment?) {
        this[key] = factory
    }

    // The fragment is created once and the same instance is returned on every call
    protected fun MutableMap<String, () -> WizardFragment?>.lazyFragment(key: String, factory: () -> WizardFragment?) {
        // Kotlin's default lazy is synchronized, so concurrent first calls still create one
        // instance; a null result is cached as well.
        val lazyFactory = lazy(factory)
        this[key] = { lazyFactory.value }
    }
}
