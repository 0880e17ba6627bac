/*
 * Builds one Listeners object that receives libsoftphone SDK events and installs it as the SDK
 * observer. This service also registers itself in that object for push-test and registration-state
 * events. acquireDependencies must run before onServiceStarted, because it resolves the
 * notification service and creates the lateinit listeners. Other services can fire events through
 * invokeEvent or add their own listeners through register. The anonymous Listeners subclass
 * supplies ringtones and routes permission requests through a process-wide launcher.
 */
package cz.dorvezo.softphone.provisioning

import android.content.res.Configuration
import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.commons.Disposable
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.PushTestScheduleResult
import cz.dorvezo.libsoftphone.data.RegistrationState
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.libsoftphone.permission.PermissionCallback
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.lifecycle.ProcessPermissionRequestLauncherOwner
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.ringtone.CallRingingTones
import cz.dorvezo.softphone.notification.SoftphoneNotificationService
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.LocaleUtil
import cz.dorvezo.util.ToastUtil
import java.util.function.Consumer

class GuiSoftphoneSDKListenersServiceImpl : ApplicationServices.ServiceImpl(), SDKListenersService,
    Listeners.OnPushTestArrived, Listeners.OnPushTestScheduled, Listeners.OnRegistrationStateChanged {

    private var mSoftphoneNotificationService: SoftphoneNotificationService? = null
    /**
     * Assigned in acquireDependencies; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listeners: Listeners

    override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
        super.acquireDependencies(resolver)
        mSoftphoneNotificationService =
            resolver.getService(SoftphoneNotificationService::class.java)
        listeners = buildListeners()
    }

    override fun onServiceStarted() {
        // Registers itself before the observer is installed, so the first SDK events already reach
        // the handlers below. The registration handle goes to disposeWhenStopped.
        disposeWhenStopped(register(this))

        Instance.setObserver(listeners)
    }

    override fun invokeEvent(actor: Consumer<Listeners>) = actor.accept(listeners)

    override fun register(listener: Listeners.Any): Disposable = listeners.registerDisposing(listener)

    override fun onPushTestScheduled(
        accountId: String?,
        result: PushTestScheduleResult,
    ) {
        // Only Success shows the scheduled message. Every other result shows the failure message,
        // with the result passed as its format argument.
        if (result == PushTestScheduleResult.Success)
            ToastUtil.longToast(R.string.push_test_scheduled)
        else
            ToastUtil.longToast(R.string.push_test_failed, result)
    }

    override fun onPushTestArrived(accountId: String?) {
        // The !! throws if acquireDependencies has not run. A notification is posted as well as a
        // toast.
        mSoftphoneNotificationService!!.showPushCallNotification(getString(R.string.push_test_arrived))
        ToastUtil.longToast(R.string.push_test_working)
    }

    override fun onRegistrationStateChanged(accountId: String?, state: RegistrationState) {
        // Refreshes the status notification on every change, whatever the account or state.
        mSoftphoneNotificationService!!.updateStatusNotification()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reapplies the stored locale after a configuration change. Validators are reloaded only
        // when the SDK instance is already initialized, because Instance.Registration is not
        // called before that.
        LocaleUtil.apply(LocaleUtil.get())
        if (Instance.isInitialized()) {
            Instance.Registration.loadValidatorsForAllAccounts()
        }
    }

    private fun buildListeners(): Listeners = object : Listeners() {

        private val callRingingTones = CallRingingTones()

        private val permissionRequestLauncherOwner = ProcessPermissionRequestLauncherOwner.of(Embryo.applicationCtx)

        override fun getRingtone(call: CallEvent): kotlin.Any? {
            val ringtoneItem = callRingingTones.findRingtone(call)
            // Returns null when no ringtone matches the call.
            return ringtoneItem?.resource
        }

        override fun onPermissionRequested(permission: String, callback: PermissionCallback) {
            // The callback's onResult is passed as the result handler, so the SDK learns the
            // outcome through the callback it supplied.
            Permission.request(permissionRequestLauncherOwner.permissionRequestLauncher, permission, callback::onResult)
        }
    }
}
