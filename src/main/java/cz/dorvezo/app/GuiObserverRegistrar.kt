/*
 * Hooks the GUI layer into app startup by adding a startup observer whose callbacks run at
 * successive stages of process and SDK initialization. Early on, the observer maps each route
 * class to a screen taken from the Hilt singleton graph and sets the default route. It then
 * prepares WebView storage and Glide memory trimming, registers the video processor service, and
 * loads the native library using the Hilt-provided Libsoftphone. Later callbacks move
 * GuiPreferences through its before-init and init steps, then refresh the push token and
 * registrations. Each stage relies on the startup framework calling these hooks in its own order.
 */
package cz.dorvezo.app

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.bumptech.glide.Glide
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.SmartLinkBounce
import cz.dorvezo.android.routes.WelcomeWizard
import cz.dorvezo.android.routes.forms.About
import cz.dorvezo.android.routes.forms.Account
import cz.dorvezo.android.routes.forms.AccountList
import cz.dorvezo.android.routes.forms.CustomDialActions
import cz.dorvezo.android.routes.forms.EditDialAction
import cz.dorvezo.android.routes.forms.EventStream
import cz.dorvezo.android.routes.forms.ExceptionSettings
import cz.dorvezo.android.routes.forms.IncomingCallRewriting
import cz.dorvezo.android.routes.forms.MusicOnHold
import cz.dorvezo.android.routes.forms.NumberRewriting
import cz.dorvezo.android.routes.forms.Permission
import cz.dorvezo.android.routes.forms.ProviderList
import cz.dorvezo.android.routes.forms.RewritingHelp
import cz.dorvezo.android.routes.forms.RewritingRuleEdit
import cz.dorvezo.android.routes.forms.RewritingTest
import cz.dorvezo.android.routes.forms.Settings
import cz.dorvezo.android.routes.forms.ShareSipLog
import cz.dorvezo.android.routes.forms.SipLog
import cz.dorvezo.android.routes.forms.Usage
import cz.dorvezo.android.routes.forms.WebView
import cz.dorvezo.appinterface.NativeGuiAppInterface
import cz.dorvezo.debug.extractDebugSymbolsFromAssets
import cz.dorvezo.deeplink.SmartLinkBounceScreen
import cz.dorvezo.forms.activity.AboutActivity
import cz.dorvezo.forms.activity.AccountActivity
import cz.dorvezo.forms.activity.AccountListActivity
import cz.dorvezo.forms.activity.CustomDialActionsActivity
import cz.dorvezo.forms.activity.EditDialActionActivity
import cz.dorvezo.forms.activity.EventStreamActivity
import cz.dorvezo.forms.activity.ExceptionSettingsActivity
import cz.dorvezo.forms.activity.IncomingCallNumberRewritingActivity
import cz.dorvezo.forms.activity.MusicOnHoldActivity
import cz.dorvezo.forms.activity.NumberRewritingActivity
import cz.dorvezo.forms.activity.PermissionActivity
import cz.dorvezo.forms.activity.ProviderListActivity
import cz.dorvezo.forms.activity.RewritingHelpActivity
import cz.dorvezo.forms.activity.RewritingRuleEditActivity
import cz.dorvezo.forms.activity.RewritingTestActivity
import cz.dorvezo.forms.activity.SettingsActivity
import cz.dorvezo.forms.activity.ShareSipLogActivity
import cz.dorvezo.forms.activity.SipLogActivity
import cz.dorvezo.forms.activity.UsageActivity
import cz.dorvezo.forms.activity.WebViewActivity
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.Libsoftphone
import cz.dorvezo.libsoftphone.media.VideoProcessorService
import cz.dorvezo.libsoftphone.support.SDKServices
import cz.dorvezo.libsoftphone.support.lifecycle.LifecycleTracker
import cz.dorvezo.media.VideoProcessorServiceImpl
import cz.dorvezo.notification.LocationNotificationService
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.push.PushService
import cz.dorvezo.startup.DefaultStartupLifecycleObserver
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.ObserverRegistrar
import cz.dorvezo.util.CampaignUtil
import cz.dorvezo.util.Util
import cz.dorvezo.wizard.WelcomeWizardActivity
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * Open so a subclass can override registerStartupObserver and add its own observers.
 */
open class GuiObserverRegistrar : ObserverRegistrar {

    /**
     * Every call adds a new GuiStartupObserver, so calling this twice on one bundle would register
     * two observers and run each hook twice.
     */
    override fun registerStartupObserver(observerBundle: ObserverRegistrar.ObserverBundle) {
        observerBundle.add(GuiStartupObserver())
    }

    /**
     * Hilt entry point that reads the singleton Libsoftphone from the application component, for
     * code that Hilt does not inject.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface GuiObserverRegistrarEntryPoint {
        fun libsoftphone(): Libsoftphone
    }

    /**
     * The hooks share no state of their own; all work goes through static singletons such as
     * Router, GuiPreferences, Embryo and Instance.
     */
    class GuiStartupObserver : DefaultStartupLifecycleObserver {

        /**
         * Each property is resolved from the SingletonComponent, so every screen registered with
         * the Router comes from the same Hilt graph as the rest of the app.
         */
        @EntryPoint
        @InstallIn(SingletonComponent::class)
        interface GuiScreenEntryPoint {
            val welcomeWizardActivity: WelcomeWizardActivity
            val smartLinkBounceScreen: SmartLinkBounceScreen
            val aboutActivity: AboutActivity
            val accountActivity: AccountActivity
            val accountListActivity: AccountListActivity
            val shareSipLogActivity: ShareSipLogActivity
            val sipLogActivity: SipLogActivity
            val providerListActivity: ProviderListActivity
            val usageActivity: UsageActivity
            val exceptionSettingsActivity: ExceptionSettingsActivity
            val permissionActivity: PermissionActivity
            val musicOnHoldActivity: MusicOnHoldActivity
            val webViewActivity: WebViewActivity
            val customDialActionsActivity: CustomDialActionsActivity
            val editDialActionActivity: EditDialActionActivity
            val rewritingHelpActivity: RewritingHelpActivity
            val rewritingTestActivity: RewritingTestActivity
            val rewritingRuleEditActivity: RewritingRuleEditActivity
            val numberRewritingActivity: NumberRewritingActivity
            val incomingCallNumberRewritingActivity: IncomingCallNumberRewritingActivity
            val eventStreamActivity: EventStreamActivity
            val settingsActivity: SettingsActivity
        }

        /**
         * AndroidUtil gets the context before anything else, so code in later hooks that relies on
         * AndroidUtil already has it.
         */
        override fun onBeforeCreated(context: Context) {
            AndroidUtil.setContext(context)
            // Inside `with`, the entry point is the receiver, so each route lambda reads its
            // screen property when the lambda is invoked, not when the route is added.
            with(EntryPointAccessors.fromApplication(context, GuiScreenEntryPoint::class.java)) {
                Router.addRoutes {
                    screen(WelcomeWizard::class) { welcomeWizardActivity }
                    screen(SmartLinkBounce::class) { smartLinkBounceScreen }
                    screen(About::class) { aboutActivity }
                    screen(Account::class) { accountActivity }
                    screen(AccountList::class) { accountListActivity }
                    screen(ShareSipLog::class) { shareSipLogActivity }
                    screen(SipLog::class) { sipLogActivity }
                    screen(ProviderList::class) { providerListActivity }
                    screen(Usage::class) { usageActivity }
                    screen(ExceptionSettings::class) { exceptionSettingsActivity }
                    screen(Permission::class) { permissionActivity }
                    screen(MusicOnHold::class) { musicOnHoldActivity }
                    screen(WebView::class) { webViewActivity }
                    screen(CustomDialActions::class) { customDialActionsActivity }
                    screen(EditDialAction::class) { editDialActionActivity }
                    screen(RewritingHelp::class) { rewritingHelpActivity }
                    screen(RewritingTest::class) { rewritingTestActivity }
                    screen(RewritingRuleEdit::class) { rewritingRuleEditActivity }
                    screen(NumberRewriting::class) { numberRewritingActivity }
                    screen(IncomingCallRewriting::class) { incomingCallNumberRewritingActivity }
                    screen(EventStream::class) { eventStreamActivity }
                    screen(Settings::class) { settingsActivity }
                }
            }

            // Set after the routes are added, so the fallback route has a registered screen.
            Router.defaultRoute = WelcomeWizard()
        }

        override fun onCreated(context: Context) {
            // LifecycleTracker is initialized in onCreated, ahead of the SDK and service hooks
            // that follow.
            LifecycleTracker.init(context)
            // The data directory suffix is applied only when a WebView is available. It must be
            // set before any WebView is created in this process.
            if (Util.isWebViewAvailable(context)) {
                setWebViewDataDirSuffix(context)
            }
            // ProcessLifecycleOwner's onStop fires when the whole app moves to the background, not
            // when a single activity stops. That is when Glide's in-memory image cache is cleared.
            ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStop(owner: LifecycleOwner) {
                    Glide.get(context).clearMemory()
                }
            })
        }

        override fun onAfterPersistentServicesStarted(context: Context) {
            // The constructor reference acts as the factory, so the registry creates
            // VideoProcessorServiceImpl itself rather than receiving a ready-made instance.
            SDKServices.registerServices { registry ->
                registry.register(VideoProcessorService::class.java, ::VideoProcessorServiceImpl)
            }
        }

        override fun onBeforeSDKLoaded(context: Context) {
            // The same Libsoftphone instance Hilt hands out elsewhere is passed to the native
            // loader, so the loaded library and the injected code share one object.
            val entryPoint = EntryPointAccessors.fromApplication(context, GuiObserverRegistrarEntryPoint::class.java)
            val libsoftphone = entryPoint.libsoftphone()
            // Debug symbols are unpacked from assets before the native library is loaded.
            extractDebugSymbolsFromAssets(context)
            Instance.loadLibraryWithExistingLibsoftphone(libsoftphone)
        }

        override fun onSDKReady(context: Context) {
            // Runs once the SDK is ready: first any requested reset of the native GUI interface,
            // then the campaign tracking URL refresh, then location notification observing.
            NativeGuiAppInterface.resetIfRequested()
            CampaignUtil.refreshCampaignTrackingUrl()
            Embryo.getService(LocationNotificationService::class.java).observeLocationNotification(context)
        }

        override fun onBeforeRuntimeServicesStarted(context: Context) {
            // Pairs with onInitialized in onRuntimeServicesStarted; GuiPreferences gets its
            // before-init call one stage earlier.
            GuiPreferences.instance().onBeforeInitialized()
        }

        override fun onRuntimeServicesStarted(context: Context) {
            // Completes the GuiPreferences initialization started in
            // onBeforeRuntimeServicesStarted.
            GuiPreferences.instance().onInitialized()
        }

        override fun onAfterRuntimeServicesStarted(context: Context) {
            // The push token refresh and the update of all registrations are deferred until
            // runtime services have started.
            Embryo.getService(PushService::class.java).refreshPushToken()
            Instance.Registration.updateAll()
        }

        companion object {

            /**
             * Application.getProcessName and WebView.setDataDirectorySuffix only exist from API 28
             * (P), so older devices skip this and share one WebView directory across processes.
             */
            private fun setWebViewDataDirSuffix(context: Context) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Outside the main process, give the WebView its own data directory named after the process
                    val currentProcessName: String = Application.getProcessName()
                    // The main process is named after the package, so it keeps the default
                    // directory. A secondary process such as "com.example:push" gets the suffix
                    // "com.example-push", with the colon replaced by a hyphen.
                    if (context.packageName != currentProcessName) {
                        android.webkit.WebView.setDataDirectorySuffix(currentProcessName.replace(":", "-"))
                    }
                }
            }
        }

    }

    companion object {

        private val LOG = Log(GuiObserverRegistrar::class.java)

    }

}
