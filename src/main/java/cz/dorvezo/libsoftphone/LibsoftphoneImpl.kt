/*
 * Builds and wires the Kotlin side of the engine. It sets up one supervisor coroutine scope on the
 * shared Jni context, JNI bundles assembled from send and receive streams, a few Kotlin-only
 * streams, and components that each take the streams and peers they use. Property initializers run
 * in declaration order, so each component's inputs are declared above it. The init block then
 * connects telemetry to the state listeners and launches two background tasks. The bundles are
 * gathered into libsoftphoneJni, which startLibsoftphone passes to LibsoftphoneStarter with the
 * Application. The facade objects expose selected components through the Libsoftphone interface.
 */
package cz.dorvezo.libsoftphone

import android.app.Application
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.MutableStream
import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.ali.jni.JniImpl
import cz.dorvezo.libsoftphone.account.AccountJni
import cz.dorvezo.libsoftphone.account.AccountRepository
import cz.dorvezo.libsoftphone.account.AndroidAccountRepository
import cz.dorvezo.libsoftphone.audio.AudioJni
import cz.dorvezo.libsoftphone.audio.rtp.RtpJni
import cz.dorvezo.libsoftphone.audio.voiceunit.VoiceUnit
import cz.dorvezo.libsoftphone.audio.voiceunit.VoiceUnitJni
import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.contacts.ContactsJni
import cz.dorvezo.libsoftphone.contacts.ContactsRegistry
import cz.dorvezo.libsoftphone.device.DeviceCharacteristicsProvider
import cz.dorvezo.libsoftphone.dnd.DndUtil
import cz.dorvezo.libsoftphone.elevation.ElevationStateManagerKt
import cz.dorvezo.libsoftphone.impl.AndroidPreferencesRepositoryImpl
import cz.dorvezo.libsoftphone.impl.AudioEndpointAction
import cz.dorvezo.libsoftphone.impl.AudioEndpointRepositoryImpl
import cz.dorvezo.libsoftphone.impl.AudioFocusController
import cz.dorvezo.libsoftphone.impl.AudioRoutingHelpers
import cz.dorvezo.libsoftphone.impl.AudioRoutingLauncher
import cz.dorvezo.libsoftphone.impl.CallRepositoryImpl
import cz.dorvezo.libsoftphone.impl.CameraPrivilegeManager
import cz.dorvezo.libsoftphone.impl.ContactsRegistryImpl
import cz.dorvezo.libsoftphone.impl.CoroutineExceptionLogger
import cz.dorvezo.libsoftphone.impl.DisplayOrientationCallHandler
import cz.dorvezo.libsoftphone.impl.ElevationRequester
import cz.dorvezo.libsoftphone.impl.EmergencyNumberDetector
import cz.dorvezo.libsoftphone.impl.EndpointCommand
import cz.dorvezo.libsoftphone.impl.EventListener
import cz.dorvezo.libsoftphone.impl.EventTracker
import cz.dorvezo.libsoftphone.impl.LibsoftphoneStarter
import cz.dorvezo.libsoftphone.impl.NotificationDndUtil
import cz.dorvezo.libsoftphone.impl.ObserverBridge
import cz.dorvezo.libsoftphone.impl.PreferencesEditorController
import cz.dorvezo.libsoftphone.impl.PrivilegeAcquirer
import cz.dorvezo.libsoftphone.impl.PropMonEndpointObserver
import cz.dorvezo.libsoftphone.impl.ReportedCallStore
import cz.dorvezo.libsoftphone.impl.RingerStateMonitor
import cz.dorvezo.libsoftphone.impl.RingerVibrationController
import cz.dorvezo.libsoftphone.impl.RuntimeInfoRegistryImpl
import cz.dorvezo.libsoftphone.impl.ServiceLocator
import cz.dorvezo.libsoftphone.impl.SystemPropertiesImpl
import cz.dorvezo.libsoftphone.impl.TabletDetector
import cz.dorvezo.libsoftphone.impl.StartingTelecomStrategyController
import cz.dorvezo.libsoftphone.impl.TelecomStrategyRouter
import cz.dorvezo.libsoftphone.impl.TelemetryReporter
import cz.dorvezo.libsoftphone.impl.VideoModeState
import cz.dorvezo.libsoftphone.internal.process.PrivilegedManager
import cz.dorvezo.libsoftphone.internal.service.ElevationStateManager
import cz.dorvezo.libsoftphone.jni.LibsoftphoneJni
import cz.dorvezo.libsoftphone.observer.ObserverJni
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesController
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.libsoftphone.preferences.PreferencesJni
import cz.dorvezo.libsoftphone.runtime.RuntimeInfoRegistry
import cz.dorvezo.libsoftphone.runtime.RuntimeJni
import cz.dorvezo.libsoftphone.support.AndroidSystemProperties
import cz.dorvezo.libsoftphone.support.InstanceHelpers
import cz.dorvezo.libsoftphone.telecom.AudioEndpointEvent
import cz.dorvezo.libsoftphone.telecom.AudioEndpointRepository
import cz.dorvezo.libsoftphone.telecom.AutoAnswerPlaybackMonitor
import cz.dorvezo.libsoftphone.telecom.CallAudioRoutingFacade
import cz.dorvezo.libsoftphone.telecom.CallRepositoryJni
import cz.dorvezo.libsoftphone.telecom.ReportedCallRegistry
import cz.dorvezo.libsoftphone.telecom.TelecomCallReporter
import cz.dorvezo.libsoftphone.telecom.TelecomCallResolver
import cz.dorvezo.libsoftphone.telecom.TelecomErrorReporter
import cz.dorvezo.libsoftphone.telecom.TelecomJni
import cz.dorvezo.libsoftphone.telecom.TelecomRingerController
import cz.dorvezo.libsoftphone.telecom.TelecomStrategyController
import cz.dorvezo.libsoftphone.telecom.WearableAudioFilter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * The one [Libsoftphone] of the process. Construction builds the JNI bundles with their streams
 * and joins every Kotlin-side component to them; [startLibsoftphone] then hands the bundles to
 * native and loads the engine.
 */
internal class LibsoftphoneImpl(
    private val context: Application,
    componentsFactory: LibsoftphoneComponentsFactory,
) : Libsoftphone {

    /**
     * Uncaught coroutine failures of the components end here (see [CoroutineExceptionLogger]):
     * they are logged and handed to the thread's default handler, or rethrown without one.
     */
    @JvmField
    val uncaughtExceptionHandler: Thread.UncaughtExceptionHandler =
        Thread.UncaughtExceptionHandler { thread, throwable ->
            log.error("Uncaught exception in libsoftphone: %s", throwable)
            // The default handler is read at each failure, so one the app installs later is still
            // used. With none set, the throwable is rethrown from inside this handler.
            val handler = Thread.getDefaultUncaughtExceptionHandler() ?: throw throwable
            handler.uncaughtException(thread, throwable)
        }

    /**
     * The shared JniImpl. Its coroutineContext is the base of coroutineScope and is also passed
     * directly to ObserverBridge and NotificationDndUtil.
     */
    private val _jni = JniImpl.shared
    override val jni: Jni get() = _jni

    /**
     * Every component lives in this scope; it runs on the engine's thread and one failing child
     * leaves the others running.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(
        SupervisorJob() + _jni.coroutineContext +
            CoroutineExceptionLogger(CoroutineExceptionHandler, this)
    )

    // ---- JNI bundles (pulled by native once, through LibsoftphoneJniBridge) ----

    private val preferencesJni = PreferencesJni(_jni)
    /**
     * The direction of each stream is fixed here by which factory creates it. ObserverBridge later
     * takes observerChanged from this bundle.
     */
    private val observerJni = ObserverJni(_jni.createReceiveStream())
    private val accountJni = AccountJni(_jni.createReceiveStream())
    /**
     * VoiceUnitJni and RtpJni are not put into libsoftphoneJni themselves; they reach it nested
     * inside audioJni.
     */
    private val voiceUnitJni = VoiceUnitJni(
        audioRouteChanged = _jni.createSendStream(),
        playerControl = _jni.createSendStream(),
        deviceSamplingRate = _jni.createReceiveStream(),
        setMicrophoneMuted = _jni.createReceiveStream(),
    )
    /**
     * This same rtpJni is also handed to RingerStateMonitor, VideoModeState, TelecomCallReporter,
     * TelecomRingerController and AutoAnswerPlaybackMonitor, so all five share its streams.
     */
    private val rtpJni = RtpJni(
        getCurrentHardwareVolumeInPercents = _jni.createReceiveStream(),
        callActivityChanged = _jni.createSendStream(),
        isRingerMuted = _jni.createReceiveStream(),
        shouldSilenceRinging = _jni.createSendStream(),
        onModeChanged = _jni.createReceiveStream(),
        onVideoModeChanged = _jni.createReceiveStream(),
        updatePlaybackDeviceForAutoAnswer = _jni.createReceiveStream(),
        mute = _jni.createSendStream(),
    )
    private val audioJni = AudioJni(voiceUnit = voiceUnitJni, rtp = rtpJni)
    /**
     * Its streams are split among several components. callChangeEvents goes to CallRepositoryImpl,
     * the control and DTMF streams go to TelecomCallReporter, callControlEvents also goes to
     * DisplayOrientationCallHandler, and the whole bundle goes to TelecomCallResolver.
     */
    private val callRepositoryJni = CallRepositoryJni(
        callChangeEvents = _jni.createReceiveStream(),
        getDisplayName = _jni.createSendStream(),
        callControlEvents = _jni.createSendStream(),
        hasOutgoingVideo = _jni.createSendStream(),
        hasIncomingVideo = _jni.createSendStream(),
        dtmfControlEvents = _jni.createSendStream(),
    )
    /**
     * The telecomStrategyName stream of this bundle is also given to TelecomErrorReporter.
     */
    private val telecomJni = TelecomJni(
        callRepository = callRepositoryJni,
        telecomStrategyName = _jni.createSendStream(),
    )
    private val runtimeJni = RuntimeJni(getRuntimeInfo = _jni.createReceiveStream())
    private val contactsJni = ContactsJni(
        availableContactSources = _jni.createReceiveStream(),
        syncSignal = _jni.createSendStream(),
        setContactRingtone = _jni.createSendStream(),
    )
    /**
     * The single bundle handed to the starter. The voice-unit, RTP and call-repository bundles
     * reach it only nested in audioJni and telecomJni.
     */
    private val libsoftphoneJni = LibsoftphoneJni(
        preferences = preferencesJni,
        observer = observerJni,
        account = accountJni,
        audio = audioJni,
        telecom = telecomJni,
        runtime = runtimeJni,
        contacts = contactsJni,
    )

    // ---- Kotlin-side streams between components ----

    /** Audio endpoint changes reported by the call reporter to the endpoint repository. */
    private val audioEndpointEvents = MutableStream<AudioEndpointEvent, Unit>()

    /** Routing requests (reset, auto select, set endpoint) handled by the call reporter. */
    private val callManagerEvents = MutableStream<AudioEndpointAction, Unit>()

    /** Telemetry endpoint switches from the prop-mon preference. */
    private val telemetryEvents = MutableStream<EndpointCommand, Unit>()

    // ---- Components ----

    private val serviceLocator = ServiceLocator(coroutineScope)
    /**
     * ServiceLocator is declared first among the components because EventTracker and
     * TabletDetector take it.
     */
    private val eventTracker = EventTracker(coroutineScope, serviceLocator)
    private val observerBridge = ObserverBridge(coroutineScope, _jni.coroutineContext, observerJni.observerChanged)

    // The key stream is received off the main thread: the startup blocks the main thread until the keys are there.
    private val preferencesRepositoryImpl =
        AndroidPreferencesRepositoryImpl(coroutineScope + Dispatchers.Default, preferencesJni.preferenceKeysChanged)
    /**
     * Edits go through preferencesJni, while reads come from preferencesRepositoryImpl; the
     * preferences facade exposes both.
     */
    private val preferencesControllerImpl = PreferencesEditorController(preferencesJni)

    private val dndUtilImpl = NotificationDndUtil(_jni.coroutineContext)
    /**
     * ElevationStateManager and PrivilegedManager come from their getInstance accessors and are
     * wrapped once here.
     */
    private val elevationRequester = ElevationRequester(ElevationStateManager.getInstance())
    private val privilegeAcquirer = PrivilegeAcquirer(PrivilegedManager.getInstance())
    private val tabletDetector = TabletDetector(serviceLocator)
    private val runtimeInfoRegistryImpl = RuntimeInfoRegistryImpl(coroutineScope, runtimeJni)
    private val systemProperties = SystemPropertiesImpl(coroutineScope)

    /**
     * The repositories take change streams from the bundles above, which is why the bundles are
     * declared first.
     */
    private val accountRepositoryImpl = AccountRepository(coroutineScope, accountJni.accountChangeEvents)
    private val callRepositoryImpl = CallRepositoryImpl(coroutineScope, callRepositoryJni.callChangeEvents)
    private val contactsRegistryImpl = ContactsRegistryImpl(coroutineScope, contactsJni)
    /**
     * Takes no arguments. Its coroutines are begun in init, where start runs with coroutineScope
     * as receiver.
     */
    private val reportedCallStore = ReportedCallStore()

    private val wearableAudioFilter = WearableAudioFilter(context)
    /**
     * Its input audioEndpointEvents is the same stream that TelecomCallReporter receives as
     * audioEndpointRegistryEvents.
     */
    private val audioEndpointRepositoryImpl = AudioEndpointRepositoryImpl(coroutineScope, audioEndpointEvents)

    /**
     * telemetryEvents is filled by the PropMonEndpointObserver launched in init, and the init
     * block also registers this reporter with the state listeners.
     */
    private val telemetry = TelemetryReporter(context, coroutineScope, telemetryEvents)
    /**
     * This one reporter is passed to CallAudioRoutingFacade as telecomTrackingEventReporter and to
     * TelecomCallReporter as trackingEventReporter.
     */
    private val telecomErrorReporter = TelecomErrorReporter(
        coroutineScope,
        eventTracker,
        observerBridge,
        telecomJni.telecomStrategyName,
    )
    /**
     * Shared by the routing facade and the router, so both work through one starting-strategy
     * controller over the same preferences.
     */
    private val startingTelecomStrategyController =
        StartingTelecomStrategyController(coroutineScope, preferencesRepositoryImpl, preferencesControllerImpl)
    /**
     * componentsFactory is not kept as a property and is used only here, passed into the facade.
     * elevationRequester fills the facade's elevationStateManager parameter.
     */
    private val callAudioRouting = CallAudioRoutingFacade(
        context = context,
        coroutineScope = coroutineScope,
        telemetry = telemetry,
        componentsFactory = componentsFactory,
        elevationStateManager = elevationRequester,
        telecomTrackingEventReporter = telecomErrorReporter,
        startingTelecomStrategyController = startingTelecomStrategyController,
        audioEndpointFilter = wearableAudioFilter,
    )
    /**
     * This router is what the telecom facade exposes as telecomStrategyController.
     */
    private val telecomStrategyRouter = TelecomStrategyRouter(callAudioRouting, startingTelecomStrategyController)

    private val ringerStateMonitor = RingerStateMonitor(coroutineScope, context, dndUtilImpl, rtpJni)
    private val ringerVibrationController =
        RingerVibrationController(coroutineScope, context, elevationRequester, dndUtilImpl)
    /**
     * Combines audioJni with the endpoint repository and the privilege acquirer, and is then
     * passed to AudioRoutingHelpers.
     */
    private val voiceUnit = VoiceUnit(
        context,
        coroutineScope,
        privilegeAcquirer,
        observerBridge,
        audioJni,
        audioEndpointRepositoryImpl,
    )
    /**
     * These helpers back Instance.Audio's endpoint and reload calls through the support facade.
     * They share callManagerEvents with TelecomCallReporter, AutoAnswerPlaybackMonitor and
     * DisplayOrientationCallHandler.
     */
    private val audioRoutingHelpers = AudioRoutingHelpers(
        coroutineScope,
        callManagerEvents,
        voiceUnit,
        telecomStrategyRouter,
        ringerStateMonitor,
    )
    /**
     * Read by CameraPrivilegeManager below and by TelecomCallReporter as videoStateRepository.
     */
    private val videoModeState = VideoModeState(coroutineScope, rtpJni)
    private val cameraPrivilegeManager = CameraPrivilegeManager(coroutineScope, videoModeState, privilegeAcquirer)

    /**
     * The EmergencyNumberDetector is created inline, so only this resolver holds it.
     */
    private val telecomCallResolver = TelecomCallResolver(
        preferencesRepositoryImpl,
        tabletDetector,
        EmergencyNumberDetector(context),
        observerBridge,
        callRepositoryJni,
    )
    /**
     * Depends on more components than any other here: the call repository, the routing facade as
     * strategy owner, the resolver, the reported-call store and the shared streams. It must
     * therefore be declared after all of them.
     */
    private val telecomCallReporter = TelecomCallReporter(
        application = context,
        scope = coroutineScope,
        callRepository = callRepositoryImpl,
        telecomStrategyOwner = callAudioRouting,
        audioEndpointFilter = wearableAudioFilter,
        callReportPreparator = telecomCallResolver,
        audioEndpointRegistryEvents = audioEndpointEvents,
        callControlEvents = callRepositoryJni.callControlEvents,
        dtmfControlEvents = callRepositoryJni.dtmfControlEvents,
        reportedCallRegistry = reportedCallStore,
        trackingEventReporter = telecomErrorReporter,
        videoStateRepository = videoModeState,
        rtpJni = rtpJni,
        events = callManagerEvents,
    )
    /**
     * Shares reportedCallStore with DisplayOrientationCallHandler and the telecom facade.
     */
    private val telecomRingerController = TelecomRingerController(
        coroutineScope,
        context,
        preferencesRepositoryImpl,
        ringerVibrationController,
        ringerStateMonitor,
        observerBridge,
        reportedCallStore,
        rtpJni,
    )
    private val autoAnswerPlaybackMonitor = AutoAnswerPlaybackMonitor(
        coroutineScope,
        callRepositoryImpl,
        accountRepositoryImpl,
        audioEndpointRepositoryImpl,
        callManagerEvents,
        rtpJni,
    )
    private val displayOrientationCallHandler = DisplayOrientationCallHandler(
        context,
        coroutineScope,
        preferencesRepositoryImpl,
        audioEndpointRepositoryImpl,
        reportedCallStore,
        callRepositoryJni.callControlEvents,
        callManagerEvents,
    )
    private val audioFocusController = AudioFocusController(context, coroutineScope, wearableAudioFilter)
    private val audioRoutingLauncher = AudioRoutingLauncher(coroutineScope, audioEndpointRepositoryImpl, observerBridge)

    /**
     * Runs after every property initializer above it, so each listed component already exists when
     * it is registered.
     */
    init {
        // Telemetry reaches every component that reports its state to a connected client.
        listOf<EventListener>(
            preferencesRepositoryImpl,
            audioEndpointRepositoryImpl,
            callRepositoryImpl,
            observerBridge,
            telecomCallReporter,
            telecomRingerController,
            displayOrientationCallHandler,
        ).forEach(telemetry::observeState)

        // Launched in the supervisor scope, so a failure there goes to the exception logger and
        // leaves sibling coroutines running.
        coroutineScope.launch { PropMonEndpointObserver(preferencesRepositoryImpl, telemetryEvents).observe() }
        // start is an extension on CoroutineScope declared in ReportedCallStore. The with block
        // makes the store the dispatch receiver and coroutineScope the extension receiver.
        with(reportedCallStore) { coroutineScope.start() }
    }

    // ---- Facade ----

    override val telecom: Libsoftphone.LibsoftphoneTelecom = object : Libsoftphone.LibsoftphoneTelecom {
        // Each facade getter returns the existing component field, so repeated access yields the
        // same object.
        override val reportedCallRegistry: ReportedCallRegistry get() = reportedCallStore
        override val telecomStrategyController: TelecomStrategyController get() = telecomStrategyRouter
    }

    override val preferences: Libsoftphone.LibsoftphonePreferences = object : Libsoftphone.LibsoftphonePreferences {
        override val preferencesRepository: AndroidPreferencesRepository get() = preferencesRepositoryImpl
        override val preferencesController: AndroidPreferencesController get() = preferencesControllerImpl
    }

    override val contacts: Libsoftphone.LibsoftphoneContacts = object : Libsoftphone.LibsoftphoneContacts {
        override val contactsRegistry: ContactsRegistry get() = contactsRegistryImpl
    }

    override val audio: Libsoftphone.LibsoftphoneAudio = object : Libsoftphone.LibsoftphoneAudio {
        override val audioEndpointRepository: AudioEndpointRepository get() = audioEndpointRepositoryImpl
    }

    override val runtime: Libsoftphone.LibsoftphoneRuntime = object : Libsoftphone.LibsoftphoneRuntime {
        override val runtimeInfoRegistry: RuntimeInfoRegistry get() = runtimeInfoRegistryImpl
        // elevationRequester is exposed here and also serves as the routing facade's elevation
        // manager.
        override val elevationStateManager: ElevationStateManagerKt get() = elevationRequester
        // tabletDetector doubles as the DeviceCharacteristicsProvider.
        override val deviceCharacteristicsProvider: DeviceCharacteristicsProvider get() = tabletDetector
    }

    override val calls: Libsoftphone.LibsoftphoneCalls = object : Libsoftphone.LibsoftphoneCalls {
        override val callRepository: AndroidCallRepository get() = callRepositoryImpl
    }

    override val dnd: Libsoftphone.LibsoftphoneDnd = object : Libsoftphone.LibsoftphoneDnd {
        override val dndUtil: DndUtil get() = dndUtilImpl
    }

    override val accounts: Libsoftphone.LibsoftphoneAccounts = object : Libsoftphone.LibsoftphoneAccounts {
        override val accountRepository: AndroidAccountRepository get() = accountRepositoryImpl
    }

    override val support: Libsoftphone.LibsoftphoneSupport = object : Libsoftphone.LibsoftphoneSupport {
        override val androidSystemProperties: AndroidSystemProperties get() = systemProperties
        // This is the AudioRoutingHelpers instance that Instance.Audio calls for endpoint changes
        // and reloads.
        override val instanceHelpers: InstanceHelpers get() = audioRoutingHelpers
    }

    /**
     * Volatile so that isLibsoftphoneStarted, read from another thread, sees the flag once start
     * has returned.
     */
    @Volatile
    private var started = false

    override val isLibsoftphoneStarted: Boolean get() = started

    /**
     * Hands the JNI bundles to native and loads the engine; a second start throws from
     * [LibsoftphoneStarter].
     */
    override fun startLibsoftphone() {
        // If the starter throws, the next line is skipped and started stays false.
        LibsoftphoneStarter.start(context, libsoftphoneJni)
        // Set only after the starter returns. Instance.loadLibraryWithExistingLibsoftphone
        // therefore calls start again for an instance whose earlier start threw.
        started = true
    }

    companion object {
        /**
         * Lives in the companion so the uncaught-exception handler declared at the top can use it
         * before the instance fields are initialized.
         */
        private val log = Log(LibsoftphoneImpl::class.java)
    }
}
