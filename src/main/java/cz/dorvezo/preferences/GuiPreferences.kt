/*
 * Declares the GUI-level preference keys on top of VideoPreferences, and the Kotlin side of a
 * bridge to native code. Each key field ties a typed property to a stored name. The external
 * functions are implemented natively and only declared here. The companion object finds the single
 * preferences object held by Instance and casts it to whichever subclass the caller asks for.
 * editAccount looks up an account through Instance.Registration and, if one exists, opens its edit
 * screen through Router.
 */
package cz.dorvezo.preferences

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.data.screen.routing.Router
import cz.dorvezo.android.routes.forms.Account
import cz.dorvezo.content.CallHandler
import cz.dorvezo.content.NativeGuiAndroidSoftphoneAppInterface
import cz.dorvezo.forms.activity.AccountActivity
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.config.createKey
import cz.dorvezo.libsoftphone.data.DialAction
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.reset.ResetMode
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * Abstract, so only subclasses are instantiated, and each must supply createSoftphoneAppInterface.
 */
abstract class GuiPreferences @JNI constructor() : VideoPreferences() {

    // region Preference keys

    @JvmField val defaultUriDialAction: Key<String> = Key("defaultUriDialAction")
    /**
     * Each key is found by its string name, not by the property name, so renaming a property keeps
     * stored values while changing the string loses them.
     */
    @JvmField val showDorvezo: Key<Boolean> = Key("showDorvezo")
    @JvmField val maxAccounts: Key<Int> = Key("maxAccounts")
    /**
     * Declared as ROKey rather than Key, like the other ROKey fields below.
     */
    @JvmField val showDialerCallButtonAnimation: ROKey<Boolean> = ROKey("showDialerCallButtonAnimation")
    @JvmField val dialActionOnTap: Key<DialAction> = Key("dialActionOnTap")
    @JvmField val dialActionOnDoubleTap: Key<DialAction> = Key("dialActionOnDoubleTap")
    @JvmField val dialActionOnLongPress: Key<DialAction> = Key("dialActionOnLongPress")
    @JvmField val gsmDialActionOnTap: Key<DialAction> = Key("gsmDialActionOnTap")
    @JvmField val gsmDialActionOnDoubleTap: Key<DialAction> = Key("gsmDialActionOnDoubleTap")
    @JvmField val gsmDialActionOnLongPress: Key<DialAction> = Key("gsmDialActionOnLongPress")
    @JvmField val incomingEventsUpdateStreamParty: Key<Boolean> = Key("incomingEventsUpdateStreamParty")
    @JvmField val iddPrefix: Key<String> = Key("iddPrefix")
    @JvmField val contactDisplayOrder: Key<String> = Key("contactDisplayOrder")
    @JvmField val eulaAgreed: Key<Boolean> = Key("eulaAgreed")
    @JvmField val eulaUrl: Key<String> = Key("eulaUrl")
    @JvmField val selectedContactSource: Key<String> = Key("selectedContactSource")
    @JvmField val selectedContactFilter: Key<String> = Key("selectedContactFilter")
    @JvmField val showContactsWithoutNumber: Key<Boolean> = Key("showContactsWithoutNumber")
    @JvmField val showContactsPhotoList: Key<Boolean> = Key("showContactsPhotoList")
    @JvmField val tabOrder: Key<String> = Key("tabOrder")
    @JvmField val musicOnHoldEnabled: Key<Boolean> = Key("musicOnHoldEnabled")
    /**
     * Two music-on-hold keys exist side by side: this File-typed one under "mohFile" and the
     * String-typed musicOnHold under "mohTone".
     */
    @JvmField val legacyMusicOnHold: Key<File> = Key("mohFile")
    @JvmField val musicOnHold: Key<String> = Key("mohTone")
    @JvmField val showGsmButton: Key<Boolean> = Key("showGSMButton")
    @JvmField val swipeBetweenTabs: Key<Boolean> = Key("swipeBetweenTabs")
    @JvmField val confirmExit: Key<Boolean> = Key("confirmExit")
    @JvmField val webCallbackAutoAnswer: Key<Boolean> = Key("webCallbackAutoAnswer")
    /**
     * Talk time counters are stored as Int seconds, so they hold at most 2,147,483,647 seconds,
     * about 68 years.
     */
    @JvmField val totalTalkTimeInSeconds: Key<Int> = Key("totalTalkTimeInSeconds")
    @JvmField val prevMonthTalkTimeInSeconds: Key<Int> = Key("prevMonthTalkTimeInSeconds")
    @JvmField val thisMonthTalkTimeInSeconds: Key<Int> = Key("thisMonthTalkTimeInSeconds")
    @JvmField val totalCallCount: Key<Int> = Key("totalCallCount")
    @JvmField val prevMonthCallCount: Key<Int> = Key("prevMonthCallCount")
    @JvmField val thisMonthCallCount: Key<Int> = Key("thisMonthCallCount")
    @JvmField val ringTone: Key<String> = Key("ringTone")
    @JvmField val notificationTone: Key<String> = Key("notificationTone")
    @JvmField val lastEmailAddress: Key<String> = Key("lastEmailAddress")
    @JvmField val supportEmail: ROKey<String> = ROKey("supportEmail")
    @JvmField val sipLogEmail: ROKey<String> = ROKey("siplogEmail")
    @JvmField val facebookShareUrl: ROKey<String> = ROKey("facebookShareUrl")
    @JvmField val rebootStart: Key<Boolean> = Key("rebootStart")
    @JvmField val enableBlf: Key<Boolean> = Key("enableBlf")
    @JvmField val setupWizardVersionTag: Key<String> = Key("setupWizardVersionTag")
    @JvmField val requireUnlock: Key<Boolean> = Key("requireUnlock")
    @JvmField val showAccountTitleInHistory: Key<Boolean> = Key("showAccountTitleInHistory")
    @JvmField val callBackUsingSameAccount: Key<Boolean> = Key("callBackUsingSameAccount")
    /**
     * TLS, DTLS and SDES settings come in enabled/disabled pairs, and each list is kept as a
     * single String value.
     */
    @JvmField val tlsEnabledCipherSuites: Key<String> = Key("tlsEnabledCipherSuites")
    @JvmField val tlsDisabledCipherSuites: Key<String> = Key("tlsDisabledCipherSuites")
    @JvmField val tlsEnabledNamedGroups: Key<String> = Key("tlsEnabledNamedGroups")
    @JvmField val tlsDisabledNamedGroups: Key<String> = Key("tlsDisabledNamedGroups")
    @JvmField val tlsEnabledSignatureSchemes: Key<String> = Key("tlsEnabledSignatureSchemes")
    @JvmField val tlsDisabledSignatureSchemes: Key<String> = Key("tlsDisabledSignatureSchemes")
    @JvmField val dtlsEnabledCipherSuites: Key<String> = Key("dtlsEnabledCipherSuites")
    @JvmField val dtlsDisabledCipherSuites: Key<String> = Key("dtlsDisabledCipherSuites")
    @JvmField val dtlsEnabledNamedGroups: Key<String> = Key("dtlsEnabledNamedGroups")
    @JvmField val dtlsDisabledNamedGroups: Key<String> = Key("dtlsDisabledNamedGroups")
    @JvmField val dtlsEnabledSignatureSchemes: Key<String> = Key("dtlsEnabledSignatureSchemes")
    @JvmField val dtlsDisabledSignatureSchemes: Key<String> = Key("dtlsDisabledSignatureSchemes")
    @JvmField val sdesEnabledCipherSuites: Key<String> = Key("sdesEnabledCipherSuites")
    @JvmField val sdesDisabledCipherSuites: Key<String> = Key("sdesDisabledCipherSuites")
    @JvmField val webUserAgent: ROKey<String> = ROKey("webUserAgent")
    @JvmField val locationPolicy: Key<String> = Key("locationPolicy")
    @JvmField val regLocationPolicy: Key<String> = Key("regLocationPolicy")
    @JvmField val locationPermissionText: Key<String> = Key("locationPermissionText")
    /**
     * Typed String, not Boolean, and stored under "editNumberField".
     */
    @JvmField val allowEditKeypadNumber: ROKey<String> = ROKey("editNumberField")
    @JvmField val allowWebViewPermissions: Key<Boolean> = Key("allowWebViewPermissions")
    @JvmField val blurScreenWhenInactive: ROKey<Boolean> = ROKey("blurScreenWhenInactive")
    @JvmField val rejectEverywhereCode: Key<String> = Key("rejectEverywhereCode")
    @JvmField val rejectEverywherePhrase: Key<String> = Key("rejectEverywherePhrase")
    @JvmField val messageActivationState: Key<String> = Key("msgActivationState")
    @JvmField val messageActivationPageUrl: Key<String> = Key("msgActivationPageUrl")
    @JvmField val messageAutoDeleteEnabled: Key<Boolean> = Key("messageAutoDeleteEnabled")
    @JvmField val messageProtectionEnabled: Key<Boolean> = Key("messageProtectionEnabled")
    /**
     * The stored name "norec" differs from the property name, so searches by name must use the
     * string.
     */
    @JvmField val recordingDisabled: Key<Boolean> = Key("norec")
    @JvmField val allowIPCInCustomTab: ROKey<Boolean> = ROKey("allowIPCInCustomTab")
    @JvmField val allowedIntentUriInBrowserTab: ROKey<Boolean> = ROKey("allowedIntentUriInBrowserTab")
    @JvmField val customTabEsimLinkHandlingEnabled: Key<Boolean> = Key("customTabEsimLinkHandlingEnabled")
    @JvmField val webviewDebug: ROKey<Boolean> = ROKey("webviewDebug")
    @JvmField val sipTrafficLogging: ROKey<Boolean> = ROKey("sipTrafficLogging")
    @JvmField val enableModerationActions: ROKey<Boolean> = ROKey("enableModerationActions")
    @JvmField val messagingContactFilters: Key<String> = Key("messagingContactFilters")
    val placeCallsThroughNativeDialer: Key<Boolean> = Key("placeCallsThroughNativeDialer")


    // endregion

    open fun onBeforeInitialized() {}

    /**
     * Empty by default, like onBeforeInitialized; subclasses override only the hooks they need.
     */
    open fun onInitialized() {}

    /**
     * By default no reset modes are offered; subclasses return their own list.
     */
    open fun getResetModes(): List<ResetMode> = emptyList()

    /**
     * Each concrete subclass must build the native app interface object.
     */
    @JNI
    abstract fun createSoftphoneAppInterface(): NativeGuiAndroidSoftphoneAppInterface

    /**
     * The external functions from here on have bodies in native code; the parameters are nullable,
     * so they accept null from the Kotlin side.
     */
    @JNI
    external fun isCommunicationAllowed(accountId: String?): Boolean

    @JNI
    external fun isCurrentWifiSSIDAllowed(accountID: String?): Boolean

    /**
     * Returns a Boolean result from the native side; the backup path getter below can return null.
     */
    @JNI
    external fun restoreEventHistory(): Boolean

    @JNI
    external fun getEventHistoryBackupFilePath(): String?

    @JNI
    external fun isSupportedAudioFile(fileName: File?): Boolean

    /**
     * Resolves a music-on-hold id and file name to a File, or null.
     */
    @JNI
    external fun pathFromId(mohId: String?, fileName: String?): File?

    @JNI
    external fun getUserAgent(): String?

    @JNI
    external fun getLocalizedNodeText(xmlResource: Xml?, nodeName: String?): String?

    @JNI
    external fun rewriterRequiresLocation(): Boolean

    /**
     * Hands the URL to native code and returns its Boolean result.
     */
    @JNI
    external fun processExtProvUrl(url: String?): Boolean

    /**
     * Passes both the call event and the command string to native code, with no return value.
     */
    @JNI
    external fun executeDtmfCommand(callEvent: CallEvent?, string: String?)

    /**
     * Builds a new CallHandler on every call, not a shared one.
     */
    fun getCallHandler(): CallHandler = CallHandler()

    @JNI
    open fun editAccount(accountId: String) {
        val account = Instance.Registration.getAccount(accountId)
        if (account != null) {
            // The same context both builds the intent and launches it.
            val context = AndroidUtil.getContext()
            Router.createIntent(context) {
                // This local account shadows the looked-up one; the route is built from the
                // looked-up account's id.
                val account: Account = AccountActivity.editAccount(context, account.id)
                destination(account)
            }.launch(context)
        }
    }

    companion object {
        private val LOG: Log = Log(GuiPreferences::class.java)

        /**
         * Returns ISO 2 code of the default country.
         */
        @JNI
        @JvmStatic
        external fun getDefaultCountryIso2(): String

        /**
         * Static native query with no Kotlin body.
         */
        @JNI
        @JvmStatic
        external fun isBuildReadyForRelease(): Boolean

        /**
         * Use this method when perfs for derived class of this class are needed. For example:
         * if you need perfs from cz.dorvezo.libsoftphone.Preferences which inherits GuiPreferences, then use
         * Preferences requiredInstance = GuiPreferences.instance(Preferences.class)
         * where "requiredInstance" is the variable you need.
         */
        @JvmStatic
        protected fun <T : GuiPreferences> instance(cls: Class<T>): T {
            // Throws IllegalStateException with the message "Null context" when Instance is not
            // initialized yet.
            check(Instance.isInitialized()) { "Null context" }
            // Class.cast throws ClassCastException if the stored object is not a T, and returns
            // null for null, which !! turns into a NullPointerException.
            return cls.cast(Instance.preferences)!!
        }

        /**
         * Default implementation of [instance]
         * which returns all the GUI perfs, but nothing more.
         */
        @JvmStatic
        fun instance(): GuiPreferences {
            // Asks for the base class, so the cast accepts whichever subclass Instance holds.
            return instance(GuiPreferences::class.java)
        }

        @JvmStatic
        fun peekInstance(): GuiPreferences? {
            // Returns null instead of throwing when Instance is not initialized; once it is, it
            // behaves like instance().
            return if (!Instance.isInitialized()) null else instance()
        }

        /**
         * Key for telecom error auto-switch configuration.
         */
        val systemTelecomErrorAutoSwitch =
            createKey("systemTelecomErrorAutoSwitch", SystemTelecomErrorAutoSwitch.serializer())
    }

}
