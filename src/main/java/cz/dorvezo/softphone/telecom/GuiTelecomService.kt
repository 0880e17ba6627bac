/*
 * Connects the softphone's call handling to the Android telecom framework while the service runs.
 * acquireDependencies must run before onServiceStarted, because the latter uses the services and
 * phone account manager it sets. On start the service builds a GuiTelecomCompatManager from Hilt
 * singletons and subscribes to SDK call-state changes. It also launches three coroutines on
 * lifecycleScope that react to preferences: one computes whether native call-log writing is
 * allowed, one rebuilds the call-log writer when that flag or the general-purpose phone account
 * changes, and one registers or unregisters the native-dialer interception account. Call-state
 * events go to whichever writer is current.
 */
package cz.dorvezo.softphone.telecom

import android.Manifest
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.commons.tryLaunch
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesController
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.libsoftphone.support.features.SystemFeatures
import cz.dorvezo.libsoftphone.telecom.ReportedCallRegistry
import cz.dorvezo.libsoftphone.telecom.TelecomStrategyController
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.preferences.GuiSoftphonePreferences
import cz.dorvezo.provisioning.PreferenceKeyService
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.provisioning.toFlow
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel
import cz.dorvezo.telecom.GuiPhoneAccountManager
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.isGooglePlayServicesAvailable
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
class GuiTelecomService : ApplicationServices.ServiceImpl(), ApplicationServices.Service,
    Listeners.OnCallStateChanged {
    /**
     * Set in acquireDependencies, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var phoneAccountManager: GuiPhoneAccountManager

    /**
     * Created only in onServiceStarted, so the telecomCompat getter throws if read before the
     * service has started.
     */
    private lateinit var compatManager: GuiTelecomCompatManager

    private lateinit var sdkListenersService: SDKListenersService
    private lateinit var preferenceKeyService: PreferenceKeyService

    /**
     * Stays null while writing is disallowed or no general-purpose account exists. Only the
     * combine collector in onServiceStarted replaces it.
     */
    private var systemCallLogWriter: AndroidSystemCallLogWriter? = null

    /**
     * Starts false, so no writer is created until the preference flow emits a value that
     * shouldWriteToNativeHistory accepts.
     */
    private val writeToNativeHistory = MutableStateFlow(false)

    val telecomCompat: TelecomCompat
        get() = compatManager

    /**
     * Lets this service, which Hilt does not inject, fetch singletons from the application
     * component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    internal interface GuiTelecomServiceEntrypoint {
        fun getGuiPhoneAccountManager(): GuiPhoneAccountManager
        fun reportedCallRegistry(): ReportedCallRegistry
        fun telecomStrategyController(): TelecomStrategyController
        fun preferencesRepository(): AndroidPreferencesRepository
        fun preferencesController(): AndroidPreferencesController
    }

    override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
        super.acquireDependencies(resolver)
        sdkListenersService = resolver.getService(SDKListenersService::class.java)
        preferenceKeyService = resolver.getService(PreferenceKeyService::class.java)
        phoneAccountManager = EntryPointAccessors.fromApplication(this, GuiTelecomServiceEntrypoint::class.java)
            .getGuiPhoneAccountManager()
    }

    override fun onServiceStarted() {
        val entrypoint = EntryPointAccessors.fromApplication(this, GuiTelecomServiceEntrypoint::class.java)
        compatManager = GuiTelecomCompatManager(
            scope = lifecycleScope,
            context = this,
            sdkListenersService = sdkListenersService,
            reportedCallRegistry = entrypoint.reportedCallRegistry(),
            preferencesRepository = entrypoint.preferencesRepository(),
            preferencesController = entrypoint.preferencesController(),
            telecomStrategyController = entrypoint.telecomStrategyController(),
        )
        // The registration handle is disposed when the service stops, so onCallStateChanged stops
        // receiving events after that.
        disposeWhenStopped(sdkListenersService.register(this@GuiTelecomService))

        lifecycleScope.launch {
            // The raw preference is filtered through shouldWriteToNativeHistory before it reaches
            // the state flow.
            GuiSoftphonePreferences.instance().writeToNativeHistory.toFlow(preferenceKeyService).collect {
                writeToNativeHistory.emit(shouldWriteToNativeHistory(it))
            }
        }
        lifecycleScope.launch {
            // combine waits until both flows have emitted, then runs again whenever either
            // changes. Each run builds a fresh writer, even when the inputs look the same as
            // before.
            writeToNativeHistory.combine(phoneAccountManager.generalPurposePhoneAccount) { shouldWrite, account ->
                val newWriter = when {
                    shouldWrite && account != null ->
                        AndroidSystemCallLogWriter(lifecycleScope, this@GuiTelecomService, account)

                    else -> null
                }
                // The previous writer is closed before it is replaced, so it cannot keep writing
                // beside the new one.
                systemCallLogWriter?.close()
                systemCallLogWriter = newWriter
                LOG.debug("Native call log provider is ${if (newWriter != null) "enabled" else "disabled"}")
            }.collect()
        }

        lifecycleScope.launch {
            // Starts null so the first emission never counts as a change. A preference that is
            // already true at startup opens no settings screen.
            var lastValue: Boolean? = null
            GuiSoftphonePreferences.instance().placeCallsThroughNativeDialer.toFlow(preferenceKeyService).collect {
                if (it)
                    phoneAccountManager.registerInterceptNativeCallsPhoneAccount(this@GuiTelecomService)
                else
                    phoneAccountManager.unregisterInterceptNativeCallsPhoneAccount(this@GuiTelecomService)

                // Only a false-to-true change triggers this step. With emissions false then true,
                // the second one opens system settings and shows the toast. With true first,
                // nothing is shown.
                if (lastValue == false && it) {
                    phoneAccountManager.systemPhoneAccountListSettingsIntent.tryLaunch(this@GuiTelecomService)
                        .onFailure { error ->
                            LOG.warning("Failed to launch system phone account settings intent: ${error.message}")
                        }
                    ToastUtil.shortToast(R.string.please_enable_calling_account)
                }
                lastValue = it
            }
        }

        if (!isGooglePlayServicesAvailable(null)) {
            LOG.warning("Google Play Services not available. Disabling PUSH incoming calls support.")
            forceDisableIncomingPushCalls()
        }

        // Runs after the collectors are launched, so the combine collector observes the account
        // this call produces.
        phoneAccountManager.registerGeneralPurposePhoneAccount(this)
    }

    override fun onCallStateChanged(call: CallEvent, state: Call.State) {
        // Does nothing while writing to the native call log is disabled.
        systemCallLogWriter?.postEntry(call, state)
    }

    /**
     * All three checks must pass. For example, the preference is true on a device without a
     * telephony manager, so the result is false.
     */
    private fun shouldWriteToNativeHistory(prefValue: Boolean): Boolean = when {
        !prefValue -> false
        !SystemFeatures.hasTelephonyManager(this) -> false
        // Checks that WRITE_CALL_LOG is in the set returned by Permission.getManifestPermissions.
        !Permission.getManifestPermissions(this).contains(Manifest.permission.WRITE_CALL_LOG) -> false
        else -> true
    }

    companion object {
        private val LOG = Log(GuiTelecomService::class.java)
    }

    private fun forceDisableIncomingPushCalls() {
        // Handles the global incoming-calls preference first; the per-account settings are handled
        // below.
        if (GuiPreferences.instance().incomingCallsMode.get() == "push") {
            // device does not support PUSH Notification, switch incoming calls mode to STANDARD
            GuiPreferences.instance().incomingCallsMode.set("keepAwake")
            LOG.warning("PUSH mode not supported by device, switch preference to STANDARD incoming calls mode.")
        }

        // Accounts for which getAccount returns null are skipped. Only accounts whose "icm" value
        // is "push" are cloned and changed.
        Instance.Registration.getAccounts().mapNotNull { id ->
            Instance.Registration.getAccount(id)
        }.filter { account ->
            account.getString("icm") == "push"
        }.map { account ->
            account.clone()
        }.also {
            it.forEach { account ->
                account.mergeValue("icm", "auto", MergeableNodeAttributes.gui())
                // Each changed clone is saved one at a time, inside the same loop that logs its
                // id.
                Instance.Registration.saveAccount(account)

                LOG.warning(
                    "PUSH mode not supported by device, switch to AUTO incoming calls mode account : %s",
                    account.id
                )
            }
        }
    }
}
