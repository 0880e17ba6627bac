/*
 * Adds a lazily created CalendarPermission fragment to the GUI wizard's fragment factories and
 * decides whether a EULA step is shown. The EULA fragment is made only when a EULA URL is set and
 * WebView is available.
 */
package cz.dorvezo.cloudsoftphone.wizard

import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.util.Util
import cz.dorvezo.wizard.GuiSoftphoneWizardFragmentServiceImpl
import cz.dorvezo.wizard.fragment.EulaFragmentBase

class CloudphoneWizardFragmentServiceImpl(preferencesRepository: AndroidPreferencesRepository) :
    GuiSoftphoneWizardFragmentServiceImpl(preferencesRepository) {

    init {
        mFragmentFactories.lazyFragment("CalendarPermission") {
            CalendarPermissionFragment()
        }
    }

    override fun newEulaFragmentInstance(): EulaFragmentBase? {
        // A null or empty URL marks the EULA as agreed before returning null.
        if (GuiPreferences.instance().eulaUrl.get().isNullOrEmpty()) {
            GuiPreferences.instance().eulaAgreed.set(true)
            return null
        }
        // Without WebView, null is returned but eulaAgreed stays unchanged, unlike the missing-URL
        // case.
        return if (Util.isWebViewAvailable(this)) {
            CloudEulaFragment()
        } else {
            null
        }
    }
}
