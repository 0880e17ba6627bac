/*
 * Registers the GUI build's application services into the bundle handed in at startup, pairing
 * each service interface type with a lambda that constructs its implementation. A Hilt entry point
 * is resolved once per registerServices call from the application context. Its
 * preferences-repository accessor is handed to the two age-verification implementations that need
 * it, and every other implementation is built with no arguments. The invoke calls run in the order
 * written, one per service.
 */
package cz.dorvezo.app

import android.content.Context

import cz.dorvezo.adc.DebugBroadcastNativeBridge
import cz.dorvezo.adc.SendSipLogToADCService
import cz.dorvezo.agesignals.impl.GuiAgeSignalsServiceImpl
import cz.dorvezo.agesignals.impl.GuiAgeVerificationErrorHandlingServiceImpl
import cz.dorvezo.agesignals.impl.GuiAgeVerificationResultStorageServiceImpl
import cz.dorvezo.agesignals.service.AgeSignalsService
import cz.dorvezo.agesignals.service.AgeVerificationErrorHandlingService
import cz.dorvezo.agesignals.storage.AgeVerificationResultStorageService
import cz.dorvezo.appinterface.GuiAppInterfaceService
import cz.dorvezo.appinterface.GuiAppInterfaceServiceImpl
import cz.dorvezo.backup.BackupService
import cz.dorvezo.backup.BackupServiceImpl
import cz.dorvezo.browser.WebViewDebugService
import cz.dorvezo.browser.service.useragent.UserAgentService
import cz.dorvezo.browser.service.useragent.UserAgentServiceImpl
import cz.dorvezo.content.CallActionSheetService
import cz.dorvezo.content.CallActionSheetServiceImpl
import cz.dorvezo.data.contenturi.ContentUriResolverService
import cz.dorvezo.data.contenturi.ContentUriResolverServiceImpl
import cz.dorvezo.deeplink.DeeplinkService
import cz.dorvezo.deeplink.DeeplinkServiceImpl
import cz.dorvezo.deeplink.SupportedSchemesService
import cz.dorvezo.deeplink.SupportedSchemesServiceImpl
import cz.dorvezo.dialog.ShareFileDialogService
import cz.dorvezo.dialog.ShareFileDialogServiceImpl
import cz.dorvezo.forms2.FormsService
import cz.dorvezo.forms2.FormsServiceImpl
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.lifecycle.ComponentCallbacksService
import cz.dorvezo.lifecycle.ComponentCallbacksServiceImpl
import cz.dorvezo.media.playback.AudioPlaybackProviderService
import cz.dorvezo.media.playback.AudioPlaybackProviderServiceImpl
import cz.dorvezo.network.NetworkService
import cz.dorvezo.network.NetworkServiceImpl
import cz.dorvezo.providers.ProvidersInfoService
import cz.dorvezo.providers.ProvidersInfoServiceGuiImpl
import cz.dorvezo.reset.Necromancer
import cz.dorvezo.reset.NecromancerImpl
import cz.dorvezo.reset.Terminator
import cz.dorvezo.reset.TerminatorImpl
import cz.dorvezo.startup.ServiceRegistrar

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * Open, so a subclass can override registerServices to add, replace or drop registrations.
 */
open class GuiServiceRegistrar : ServiceRegistrar {
    @Suppress("TooManyFunctions", "LongMethod")
    override fun registerServices(
        context: Context,
        serviceBundle: ServiceRegistrar.ServiceBundle,
    ) = with(serviceBundle) {
        // Resolved before any invoke so that both age-verification lambdas below can capture it.
        // Hilt reaches the application through the given context, so any context from this app
        // leads to the singleton component.
        val entryPoint = EntryPointAccessors.fromApplication(context, GuiServiceRegistrarEntryPoint::class.java)

        // Inside with(serviceBundle), each invoke is the bundle's own operator, called with the
        // service's KClass as key and a factory lambda. This method passes the lambdas on and
        // never runs them itself.
        invoke(CallActionSheetService::class) { CallActionSheetServiceImpl() }
        invoke(ComponentCallbacksService::class) { ComponentCallbacksServiceImpl() }
        // Here, on the next line and for WebViewDebugService, the key type and the constructed
        // type are the same class.
        invoke(SendSipLogToADCService::class) { SendSipLogToADCService() }
        invoke(DebugBroadcastNativeBridge::class) { DebugBroadcastNativeBridge() }
        invoke(NetworkService::class) { NetworkServiceImpl() }
        invoke(ProvidersInfoService::class) { ProvidersInfoServiceGuiImpl() }
        invoke(GuiAppInterfaceService::class) { GuiAppInterfaceServiceImpl() }
        invoke(DeeplinkService::class) { DeeplinkServiceImpl() }
        invoke(WebViewDebugService::class) { WebViewDebugService() }
        invoke(SupportedSchemesService::class) { SupportedSchemesServiceImpl() }
        invoke(Necromancer::class) { NecromancerImpl() }
        invoke(Terminator::class) { TerminatorImpl() }
        invoke(AudioPlaybackProviderService::class) { AudioPlaybackProviderServiceImpl() }
        invoke(ShareFileDialogService::class) { ShareFileDialogServiceImpl() }
        invoke(BackupService::class) { BackupServiceImpl() }
        invoke(ContentUriResolverService::class) { ContentUriResolverServiceImpl() }
        invoke(FormsService::class) { FormsServiceImpl() }
        invoke(UserAgentService::class) { UserAgentServiceImpl() }
        invoke(AgeSignalsService::class) { GuiAgeSignalsServiceImpl() }
        // entryPoint::preferencesRepository is a bound function reference, so the implementation
        // receives a function rather than a repository. The repository is obtained only when that
        // function is called, from the entry point captured above.
        invoke(AgeVerificationResultStorageService::class) { GuiAgeVerificationResultStorageServiceImpl(entryPoint::preferencesRepository) }
        // Shares the same accessor with the storage service above, so both read through whatever
        // repository the entry point returns at call time.
        invoke(AgeVerificationErrorHandlingService::class) { GuiAgeVerificationErrorHandlingServiceImpl(entryPoint::preferencesRepository) }
    }

    /**
     * Entry point installed in the singleton component, letting this directly constructed
     * registrar pull application-wide bindings on demand.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface GuiServiceRegistrarEntryPoint {
        fun preferencesRepository(): AndroidPreferencesRepository
    }
}
