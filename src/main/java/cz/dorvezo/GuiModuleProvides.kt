/*
 * Builds the application-wide engine graph in one place. A single Libsoftphone is created from the
 * application context and the bound components factory, and every other engine type is read from a
 * property of it or of one of its grouped parts, so all of them share that one instance. Apart
 * from the engine, GuiJni and the global scope, the providers are unscoped and read the property
 * again on each injection. It also seeds the AutoStartedSingleton set with an empty contribution
 * and builds the coroutine chain: thread handler, coroutine exception handler, context, the named
 * global scope, and the unqualified alias that returns it.
 */
package cz.dorvezo

import android.content.Context

import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.jni.GuiJni
import cz.dorvezo.libsoftphone.Libsoftphone
import cz.dorvezo.libsoftphone.LibsoftphoneComponentsFactory
import cz.dorvezo.libsoftphone.account.AndroidAccountRepository
import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.contacts.ContactsRegistry
import cz.dorvezo.libsoftphone.device.DeviceCharacteristicsProvider
import cz.dorvezo.libsoftphone.dnd.DndUtil
import cz.dorvezo.libsoftphone.elevation.ElevationStateManagerKt
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesController
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.libsoftphone.runtime.RuntimeInfoRegistry
import cz.dorvezo.libsoftphone.support.AndroidSystemProperties
import cz.dorvezo.libsoftphone.support.InstanceHelpers
import cz.dorvezo.libsoftphone.telecom.AudioEndpointRepository
import cz.dorvezo.libsoftphone.telecom.ReportedCallRegistry
import cz.dorvezo.libsoftphone.telecom.TelecomStrategyController

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.ElementsIntoSet

import javax.inject.Named
import javax.inject.Singleton

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Application-wide bindings of the GUI: the single [Libsoftphone] and each of its parts, and the
 * global coroutine scope.
 */
@Module
@InstallIn(SingletonComponent::class)
internal object GuiModuleProvides {

    /**
     * Qualifier shared by the global scope provider and its unqualified alias; both must use this
     * same name or the alias finds no binding.
     */
    private const val GLOBAL_SCOPE = "global"

    /**
     * One engine facade per process; every part below is read from it.
     */
    @Provides
    @Singleton
    fun provideLibsoftphone(
        @ApplicationContext context: Context,
        componentsFactory: LibsoftphoneComponentsFactory,
    ): Libsoftphone = Libsoftphone.createLibsoftphone(context, componentsFactory)

    /**
     * Unscoped: each injection reads the property again from the singleton engine, so the Jni seen
     * is whatever that property returns at that time.
     */
    @Provides
    fun provideJni(libsoftphone: Libsoftphone): Jni = libsoftphone.jni

    /**
     * Scoped so that one GuiJni wraps the Jni for the whole component, while Jni itself is fetched
     * unscoped.
     */
    @Provides
    @Singleton
    fun provideGuiJni(jni: Jni): GuiJni = GuiJni(jni)

    /**
     * Group and part providers are chained: the registry and controller below take this group as
     * input rather than the engine, so both come from the same Libsoftphone.
     */
    @Provides
    fun provideTelecom(libsoftphone: Libsoftphone): Libsoftphone.LibsoftphoneTelecom = libsoftphone.telecom

    @Provides
    fun provideReportedCallRegistry(telecom: Libsoftphone.LibsoftphoneTelecom): ReportedCallRegistry =
        telecom.reportedCallRegistry

    @Provides
    fun provideTelecomStrategyController(telecom: Libsoftphone.LibsoftphoneTelecom): TelecomStrategyController =
        telecom.telecomStrategyController

    @Provides
    fun providePreferences(libsoftphone: Libsoftphone): Libsoftphone.LibsoftphonePreferences =
        libsoftphone.preferences

    @Provides
    fun providePreferencesRepository(preferences: Libsoftphone.LibsoftphonePreferences): AndroidPreferencesRepository =
        preferences.preferencesRepository

    @Provides
    fun providePreferencesController(preferences: Libsoftphone.LibsoftphonePreferences): AndroidPreferencesController =
        preferences.preferencesController

    @Provides
    fun provideContacts(libsoftphone: Libsoftphone): Libsoftphone.LibsoftphoneContacts = libsoftphone.contacts

    @Provides
    fun provideContactsRegistry(contacts: Libsoftphone.LibsoftphoneContacts): ContactsRegistry =
        contacts.contactsRegistry

    @Provides
    fun provideAudio(libsoftphone: Libsoftphone): Libsoftphone.LibsoftphoneAudio = libsoftphone.audio

    @Provides
    fun provideAudioEndpointRepository(audio: Libsoftphone.LibsoftphoneAudio): AudioEndpointRepository =
        audio.audioEndpointRepository

    /**
     * The runtime group feeds three parts below: runtime info, elevation state and device
     * characteristics.
     */
    @Provides
    fun provideRuntime(libsoftphone: Libsoftphone): Libsoftphone.LibsoftphoneRuntime = libsoftphone.runtime

    @Provides
    fun provideRuntimeInfoRegistry(runtime: Libsoftphone.LibsoftphoneRuntime): RuntimeInfoRegistry =
        runtime.runtimeInfoRegistry

    @Provides
    fun provideElevationStateManager(runtime: Libsoftphone.LibsoftphoneRuntime): ElevationStateManagerKt =
        runtime.elevationStateManager

    @Provides
    fun provideDeviceCharacteristicsProvider(runtime: Libsoftphone.LibsoftphoneRuntime): DeviceCharacteristicsProvider =
        runtime.deviceCharacteristicsProvider

    @Provides
    fun provideCalls(libsoftphone: Libsoftphone): Libsoftphone.LibsoftphoneCalls = libsoftphone.calls

    @Provides
    fun provideCallRepository(calls: Libsoftphone.LibsoftphoneCalls): AndroidCallRepository = calls.callRepository

    @Provides
    fun provideDnd(libsoftphone: Libsoftphone): Libsoftphone.LibsoftphoneDnd = libsoftphone.dnd

    @Provides
    fun provideDndUtil(dnd: Libsoftphone.LibsoftphoneDnd): DndUtil = dnd.dndUtil

    @Provides
    fun provideAccounts(libsoftphone: Libsoftphone): Libsoftphone.LibsoftphoneAccounts = libsoftphone.accounts

    @Provides
    fun provideAccountRepository(accounts: Libsoftphone.LibsoftphoneAccounts): AndroidAccountRepository =
        accounts.accountRepository

    @Provides
    fun provideSupport(libsoftphone: Libsoftphone): Libsoftphone.LibsoftphoneSupport = libsoftphone.support

    /**
     * The support group feeds two parts, system properties and instance helpers, and both are read
     * again on each injection.
     */
    @Provides
    fun provideAndroidSystemProperties(support: Libsoftphone.LibsoftphoneSupport): AndroidSystemProperties =
        support.androidSystemProperties

    @Provides
    fun provideInstanceHelpers(support: Libsoftphone.LibsoftphoneSupport): InstanceHelpers = support.instanceHelpers

    /**
     * Starts the set of singletons created with the application graph as empty, so the set
     * exists even when no module contributes to it.
     */
    @Provides
    @ElementsIntoSet
    fun provideInitialAutoStartedSingletonSet(): Set<AutoStartedSingleton> = emptySet()

    /**
     * Hands an uncaught coroutine failure to the thread's default handler that is installed at the
     * time of the failure; without one the failure is rethrown.
     */
    @Provides
    fun provideUncaughtExceptionHandler(): Thread.UncaughtExceptionHandler =
        Thread.UncaughtExceptionHandler { thread, throwable ->
            val handler = Thread.getDefaultUncaughtExceptionHandler() ?: throw throwable
            handler.uncaughtException(thread, throwable)
        }

    /**
     * Reports the failure with the thread that runs the handler, which for a Dispatchers.Default
     * coroutine is a worker thread, and ignores the coroutine context. For example, a global-scope
     * coroutine that throws IllegalStateException on a worker ends in the default handler with
     * that worker thread, or is rethrown when no default handler is installed. This provider is
     * unscoped, like the context provider below, and each injection of that context builds a new
     * SupervisorJob; the singleton global scope takes one of them once.
     */
    @Provides
    fun provideCoroutineExceptionHandler(
        uncaughtExceptionHandler: Thread.UncaughtExceptionHandler,
    ): CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), throwable)
    }

    /**
     * A failing child does not cancel its siblings; the failure goes to the exception handler.
     */
    @Provides
    fun provideCoroutineContext(exceptionHandler: CoroutineExceptionHandler): CoroutineContext =
        SupervisorJob() + Dispatchers.Default + exceptionHandler

    /**
     * The one scope that lives as long as the process.
     */
    @Provides
    @Singleton
    @Named(GLOBAL_SCOPE)
    fun provideGlobalCoroutineScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    /**
     * The scope injected without a qualifier is the global one.
     */
    @Provides
    fun provideCoroutineScope(@Named(GLOBAL_SCOPE) scope: CoroutineScope): CoroutineScope = scope
}
