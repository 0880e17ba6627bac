/*
 * Holds the softphone GUI's preference keys and reacts when settings change. Setup runs in two
 * stages: onBeforeInitialized creates the quick-dial and action-button storages and runs the
 * quick-dial migration, and onInitialized registers this object with SDKListenersService as a
 * settings listener. From then on, onSettingsChanged keeps echo suppression consistent with the
 * sampling rate, derives the reject phrase from the reject code and passes the reboot-start flag
 * to TaskReceiver. Methods marked @JNI are entry points for native code, including
 * canAcceptIncomingEvent, which decides whether an incoming event is rejected while a telecom call
 * is active.
 */
package cz.dorvezo.preferences

import android.net.Uri
import android.provider.ContactsContract

import cz.dorvezo.actionbutton.ActionButtonStorage
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.AppGlobals
import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.Log
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routing.LaunchableIntent
import cz.dorvezo.content.NativeGuiAndroidSoftphoneAppInterface
import cz.dorvezo.forms.activity.AccountActivity
import cz.dorvezo.libsoftphone.account.AccountType
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.libsoftphone.config.createKey
import cz.dorvezo.libsoftphone.event.Event
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.libsoftphone.telecom.TelecomUtil
import cz.dorvezo.libsoftphone.tracking.TrackingService
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.softphone.content.NativeSoftphoneGuiAndroidSoftphoneAppInterface
import cz.dorvezo.softphone.content.receiver.TaskReceiver
import cz.dorvezo.softphone.quickdial.QuickDialStorage
import cz.dorvezo.softphone.quickdial.QuickDialUtil
import cz.dorvezo.startup.Embryo
import cz.dorvezo.theme.ThemeUtil

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import java.io.File

import kotlinx.serialization.builtins.serializer

/**
 * The class is open so subclasses can override installTheme, applyTheme and
 * getAccountSettingsIntent, and its no-argument constructor carries the JNI annotation.
 */
open class GuiSoftphonePreferences @JNI constructor(): GuiPreferences(), Listeners.OnSettingsChanged {

    companion object {
        /**
         * Looks the instance up through GuiPreferences by this class object, and is static so Java
         * and native callers can reach it without the companion.
         */
        @JvmStatic
        fun instance(): GuiSoftphonePreferences = GuiPreferences.instance(GuiSoftphonePreferences::class.java)

        private val LOG = Log(GuiSoftphonePreferences::class.java)


        /**
         * This key lives in the companion and is built with createKey and a serializer, so it
         * stores the enum's SerialName string, for example "blfReadOnly" for BlfReadOnly.
         */
        @JvmField
        val quickdialEditMode = createKey("quickdialMode", QuickDialEditMode.serializer())

        @JvmField
        val showImmediateDnd = createKey("showImmediateDnd", Boolean.serializer())
    }

    @JvmField
    val botherUserAboutDndAccess = Key<Boolean>("botherUserAboutDndAccess")

    @JvmField
    val noFlags = Key<Boolean>("noFlags")

    @JvmField
    val showSmsTab = Key<String>("showSmsTab")

    @JvmField
    val contactListDialActions = Key<String>("contactListDialActions")

    @JvmField
    val contactDetailDialActions = Key<String>("contactDetailDialActions")

    @JvmField
    val contactListDialActionsSmart = Key<String>("contactListDialActionsSmart")

    @JvmField
    val contactDetailDialActionsSmart = Key<String>("contactDetailDialActionsSmart")

    @JvmField
    val userTabOrder = Key<String>("userTabOrder")

    @JvmField
    val initialTab = Key<String>("initialTab")

    @JvmField
    val injectAppContacts = Key<Boolean>("injectAppContacts")

    @JvmField
    val customTabUrl = Key<String>("customTabUrl")

    @JvmField
    val isBusiness = ROKey<Boolean>("isBusiness")

    @JvmField
    val recordAllCalls = Key<Boolean>("recordAllCalls")

    @JvmField
    val adhocForwarding = Key<Boolean>("adhocForwarding")

    @JvmField
    val voiceMailButtonAlwaysVisible = Key<Boolean>("vmButtonAlwaysVisible")

    @JvmField
    val customTabRefreshIntervalSeconds = Key<Int>("customTabRefreshIntervalSeconds")

    @JvmField
    val showCallScreenInfoButton = Key<Boolean>("showCallScreenInfoButton")

    @JvmField
    val usePersistentNotification = Key<Boolean>("usePersistentNotification")

    @JvmField
    val writeToNativeHistory = Key<Boolean>("writeToNativeHistory")

    @JvmField
    val lastUsedQDMode = Key<Int>("lastUsedQDMode")

    @JvmField
    val externalBrowserTab = ROKey<Boolean>("externalBrowserTab")

    /**
     * Read by canAcceptIncomingEvent, where only the exact value "reject" changes the result.
     */
    @JvmField
    val sipCallInterruptionBehavior = Key<String>("sipCallInterruptionBehavior")

    @JvmField
    val invitationMode = Key<String>("invitationMode")

    @JvmField
    val quickdialTabUrl = Key<String>("quickdialTabUrl")

    @JvmField
    val historyTabUrl = Key<String>("historyTabUrl")

    @JvmField
    val contactsTabUrl = Key<String>("contactsTabUrl")

    @JvmField
    val lastKnownSsoToken = ROKey<String>("lastKnownSsoToken")

    @JvmField
    val sendDtmfCodesFromMainKeypad = Key<Boolean>("dtmfFromMainKeypad")

    @JvmField
    val showCallthroughError = Key<Boolean>("showCallthroughError")

    @JvmField
    val showBlfStatusText = Key<Boolean>("showBlfStatusText")

    @JvmField
    val showTabTitles = Key<Boolean>("showTabTitles")

    @JvmField
    val showBalance = ROKey<Boolean>("showBalance")

    @JvmField
    val migrateLegacyQuickdial = Key<Boolean>("migrateLegacyQuickdial")

    @JvmField
    val callIntegrationInWizard = Key<Boolean>("callIntegrationInWizard")

    @JvmField
    val mmmsgImageResolution = Key<Int>("mmmsgImageResolution")

    @JvmField
    val mmmsgMaxImageSizeInKilobytes = Key<Int>("mmmsgMaxImageSizeInKilobytes")

    @JvmField
    val collectDiagnosticData = Key<Boolean>("collectDiagnosticData")

    @JvmField
    val linkupMessagingUIHost = ROKey<String>("linkupMessagingUIHost")

    @JvmField
    val linkupMessagingEnabled = Key<Boolean>("linkupMessagingEnabled")

    @JvmField
    val callLogSources = ROKey<String>("callLogSources")

    @JvmField
    val holdOnAddCall = Key<Boolean>("holdOnAddCall")

    @JvmField
    val accountBubbleText = ROKey<String>("accountBubbleTextSource")

    @JvmField
    val smsAliasEnabled = ROKey<Boolean>("smsAliasEnabled")

    /**
     * This is lateinit and is assigned in onBeforeInitialized, so reading quickDialStorage before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var mQuickDialStorage: QuickDialStorage

    override fun onBeforeInitialized() {
        super.onBeforeInitialized()
        // The storage is assigned before QuickDialUtil.migrate() runs, so anything that reaches
        // quickDialStorage during the migration finds it set.
        mQuickDialStorage = QuickDialStorage().apply {}
        QuickDialUtil.migrate()

        // The backing field is declared further down, next to its getter, but it is assigned here
        // together with the quick-dial storage.
        mActionButtonStorage = ActionButtonStorage().apply {}
    }

    override fun onInitialized() {
        super.onInitialized()
        // Registration happens only after super.onInitialized(), so settings-change callbacks
        // cannot arrive while the base class is still initializing.
        Embryo.getService(SDKListenersService::class.java).register(this)
    }

    /**
     * Each call builds a new interface object; nothing is cached here.
     */
    @JNI
    override fun createSoftphoneAppInterface(): NativeGuiAndroidSoftphoneAppInterface = NativeSoftphoneGuiAndroidSoftphoneAppInterface()

    @JNI
    external fun generateFileId(): String

    @JNI
    external fun isSsoTokenExpired(): Boolean

    @JNI
    external fun requestSsoToken(): Unit

    /**
     * The body is empty, so a native call to reload the theme has no effect in this class.
     */
    @JNI
    protected fun reloadTheme() { }

    /**
     * The code argument is ignored, and the result is whatever ThemeUtil.extract returns for the
     * given path.
     */
    open fun installTheme(code: String, path: File): Boolean {
        return ThemeUtil.extract(path)
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface GuiSoftphonePreferencesEntrypoint {
        val themeRepository: ThemeRepository
    }

    /**
     * This is resolved through the Hilt entry point during construction, so the initial
     * application must already exist; otherwise the !! throws a NullPointerException.
     */
    private val themeRepository = EntryPointAccessors
            .fromApplication(AppGlobals.getInitialApplication()!!, GuiSoftphonePreferencesEntrypoint::class.java)
            .themeRepository

    /**
     * The code is ignored, and the theme applied is whatever themeRepository currently provides.
     */
    open fun applyTheme(@Suppress("UNUSED_PARAMETER") code: String) {
        ThemeUtil.apply(themeRepository)
    }

    @JNI
    override fun overrideDefaults() {
        super.overrideDefaults()
        // Runs after the base class's defaults, so this override of noFlags comes last.
        noFlags.overrideDefault(false)
    }

    override fun onSettingsChanged() {
        // The steps run in a fixed order: the audio settings are made consistent, then the reject
        // phrase is updated, then the reboot flag is passed on.
        sanitizeEchoSuppresion()
        updateRejectEverywherePhrasePrefKey()
        // The current rebootStart value is passed on only when it changed in this round.
        if (rebootStart.hasChanged()) TaskReceiver.setRebootStartFlag(AndroidUtil.getContext(), rebootStart.get())
    }

    private fun updateRejectEverywherePhrasePrefKey() {
        if (rejectEverywhereCode.hasChanged()) {
            // The phrase is rewritten only when the code changed: "603" gives "Decline", and any
            // other code, for example "486", gives "Busy Here".
            val preettyPhrase = when(rejectEverywhereCode.get()) {
                "603" -> "Decline"
                else -> "Busy Here"
            }
            rejectEverywherePhrase.set(preettyPhrase)
        }
    }

    private fun addCallerIsSyncAdapterParameter(uri: Uri): Uri {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()
    }

    /**
     * The rule kept here is that echo suppression is allowed only with a sampling rate of 8000 or
     * 16000. If both settings changed, only the sampling-rate branch runs.
     */
    private fun sanitizeEchoSuppresion() {
        val samplingRateOverridePref = samplingRateOverride.get()
        if (samplingRateOverride.hasChanged()) {
            // Example: when the rate changes to 44100, echo suppression is switched off, and the
            // rate itself stays as set.
            if (samplingRateOverridePref != 8000 && samplingRateOverridePref != 16000) {
                LOG.warning("Sampling rate override is %d, disabling echo suppresion", samplingRateOverridePref)
                echoSuppression.set(false)
            }
        }else if (echoSuppression.hasChanged()) {
            // Example: when echo suppression is turned on while the rate is 44100, the rate is
            // reset to its default, which is assumed to be compatible.
            if (echoSuppression.get() 
                    && samplingRateOverridePref != 8000 && samplingRateOverridePref != 16000) {
                LOG.warning("Echo suppresion enabled, trying to reset samplingRateOverride to compatible value")
                samplingRateOverride.reset()
            }
        }
    }

    val quickDialStorage: QuickDialStorage get() {
        return mQuickDialStorage
    }
    
    private lateinit var mActionButtonStorage: ActionButtonStorage
    /**
     * Like quickDialStorage, this getter throws if it is read before onBeforeInitialized has run.
     */
    val actionButtonStorage: ActionButtonStorage get() {
        return mActionButtonStorage
    }

    override fun logException(t:Throwable) {
        super.logException(t)
        // The tracking submission is posted to AndroidUtil.handler, so it runs later on that
        // handler rather than inside the caller.
        AndroidUtil.handler.post { Embryo.getService(TrackingService::class.java).submitException(t) }
    }

    open fun getAccountSettingsIntent(account: AccountXml): LaunchableIntent? {
        // Only SIP accounts get an intent, which opens the advanced settings for that account id
        // and replaces the whole back stack; every other account type gets null.
        if(account.type == AccountType.SIP) {
            return Router.createIntent(AndroidUtil.getContext()) {
                destination(AccountActivity.advancedSettings(AndroidUtil.getContext(), account.id))
                replaceEntireStack(true)
            }
        }
        return null
    }

    // 1 rejects the incoming event, 0 accepts it
    @JNI
    fun canAcceptIncomingEvent(event: Event): Int {
        // A rejection needs both an active telecom call and the behavior set to exactly "reject";
        // any other value, including an unset one, accepts the event.
        if(TelecomUtil.hasActiveCall(AndroidUtil.getContext())) {
            if(sipCallInterruptionBehavior.get() == "reject") {
                return 1
            }
        }

        return 0
    }

}
