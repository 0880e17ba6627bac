/*
 * Lets the user choose phone or tablet and stores the choice as an override in the device
 * characteristics service. shouldBeShown skips the step only when the service has already resolved
 * a type it is certain of. While the step is selected, Next stays disabled until a radio button is
 * checked. The Next state from before selection is restored when the step is left, and agreeing
 * reports the device type to tracking.
 */
package cz.dorvezo.wizard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cz.dorvezo.ali.Log
import cz.dorvezo.gui.databinding.WizardDeviceTypeTabletFragmentBinding
import cz.dorvezo.libsoftphone.internal.service.device.DeviceCharacteristicsService
import cz.dorvezo.startup.Embryo
import cz.dorvezo.wizard.fragment.WizardFragment

/**
 * Wizard fragment that lets the user declare whether the device is a phone or a tablet.
 *
 * Tries to skip the fragment in cases we're sure we are right.
 */
internal class DeviceTypeFragment : WizardFragment() {
    /**
     * Holds the value returned when Next is disabled on selection, so onDeselected can restore it.
     */
    private var nextButtonPreviouslyEnabled = false

    /**
     * Resolved on first use, which can be in shouldBeShown before any view exists.
     */
    private val deviceCharacteristicsService: DeviceCharacteristicsService by lazy {
        Embryo.getService(DeviceCharacteristicsService::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = WizardDeviceTypeTabletFragmentBinding.inflate(inflater, container, false)

        // Each recognised choice writes the override right away, so switching between buttons
        // overwrites the earlier choice.
        binding.deviceTypeRadio.setOnCheckedChangeListener { _, radioButtonId ->
            when (radioButtonId) {
                binding.radioPhone.id -> {
                    deviceCharacteristicsService.setUserOverride(DeviceCharacteristicsService.UserSetDeviceType.Phone)
                    listener.setNextButtonEnabled(true)
                }
                binding.radioTablet.id -> {
                    deviceCharacteristicsService.setUserOverride(DeviceCharacteristicsService.UserSetDeviceType.Tablet)
                    listener.setNextButtonEnabled(true)
                }
                else -> {
                    // This should not happen, but just in case
                    LOG.warning("Unknown radio button checked: $radioButtonId")
                    listener.setNextButtonEnabled(false)
                }
            }
        }

        return binding.root
    }

    override fun shouldBeShown(context: Context): Boolean {
        // Three cases: no value yet shows the step, an uncertain type shows it, and a certain type
        // skips it.
        return deviceCharacteristicsService.resolveDeviceType().let {
            if (it.hasValue()) {
                val resolvedType = it.get()
                if (resolvedType.areWeCertain()) {
                    LOG.info("Device type resolved to stable type $resolvedType, skipping")
                    false
                } else {
                    LOG.info("Device type resolved to non-deterministic type $resolvedType, showing")
                    true
                }
            } else {
                LOG.warning("Device type not yet resolved, showing")
                true
            }
        }
    }

    override fun onSelected() {
        super.onSelected()
        // Next stays disabled until the radio listener enables it.
        nextButtonPreviouslyEnabled = listener.setNextButtonEnabled(false)
    }

    override fun onDeselected() {
        super.onDeselected()
        listener.setNextButtonEnabled(nextButtonPreviouslyEnabled)
    }

    override fun onAgree(context: Context): Boolean {
        // Always returns true after reporting, so agreeing never blocks progress.
        deviceCharacteristicsService.reportDeviceTypeToTracking()
        return true
    }

    override fun getHiveID(): String {
        return "device_type"
    }

    companion object {
        private val LOG = Log(DeviceTypeFragment::class.java)
    }
}
