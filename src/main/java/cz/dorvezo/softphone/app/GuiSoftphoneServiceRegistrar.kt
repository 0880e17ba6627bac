/*
 * Registers the GUI softphone's service implementations in a ServiceRegistrar.ServiceBundle, keyed
 * by the Kotlin class of each service type. The base GuiServiceRegistrar registers its services
 * first, then this class adds its own. Each registration hands the bundle a lambda that builds the
 * implementation. Two dependencies come from the Hilt singleton graph through the nested entry
 * point interface, which is resolved from the application context. The two notification service
 * types share one lazily created CommonNotificationServiceImpl.
 */
package cz.dorvezo.softphone.app

import android.content.Context

import cz.dorvezo.agesignals.ui.AgeVerificationService
import cz.dorvezo.agesignals.ui.AgeVerificationServiceImpl
import cz.dorvezo.app.GuiServiceRegistrar
import cz.dorvezo.deeplink.DeeplinkService
import cz.dorvezo.deeplink.GuiSoftphoneDeeplinkServiceImpl
import cz.dorvezo.font.FontService
import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.notification.GuiNotificationService
import cz.dorvezo.notification.LocationNotificationService
import cz.dorvezo.notification.NotificationsChannelsService
import cz.dorvezo.placeholder.service.GuiPlaceholderServiceImpl
import cz.dorvezo.placeholder.service.PlaceholderService
import cz.dorvezo.provisioning.PreferenceKeyService
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.push.PushService
import cz.dorvezo.softphone.browser.UrlBuilderService
import cz.dorvezo.softphone.browser.UrlBuilderServiceImpl
import cz.dorvezo.softphone.browser.WebTabService
import cz.dorvezo.softphone.browser.ipc.mediator.SoftphoneWebTabServiceImpl
import cz.dorvezo.softphone.call.CallControlFeaturesService
import cz.dorvezo.softphone.call.CallControlFeaturesServiceImpl
import cz.dorvezo.softphone.call.CallFunctionsFactory
import cz.dorvezo.softphone.call.CallFunctionsFactoryImpl
import cz.dorvezo.softphone.call.GuiCallHandler
import cz.dorvezo.softphone.contact.CalendarProviderService
import cz.dorvezo.softphone.contact.CalendarProviderServiceImpl
import cz.dorvezo.softphone.content.ContentModerationService
import cz.dorvezo.softphone.content.ContentModerationServiceImpl
import cz.dorvezo.softphone.font.FontServiceImpl
import cz.dorvezo.softphone.functions.CallButtonService
import cz.dorvezo.softphone.functions.CallButtonServiceImpl
import cz.dorvezo.softphone.history.calllog.service.CallLogService
import cz.dorvezo.softphone.history.calllog.service.CallLogServiceImpl
import cz.dorvezo.softphone.history.calllog.service.PlaybackCacheService
import cz.dorvezo.softphone.history.calllog.service.PlaybackCacheServiceImpl
import cz.dorvezo.softphone.meeting.MeetingService
import cz.dorvezo.softphone.meeting.MeetingServiceDummy
import cz.dorvezo.softphone.message.handler.MessageHandler
import cz.dorvezo.softphone.notification.LocationNotificationServiceGuiImpl
import cz.dorvezo.softphone.notification.SoftphoneNotificationService
import cz.dorvezo.softphone.notification.channel.ChannelManager
import cz.dorvezo.softphone.notification.channel.GuiSoftphoneNotificationsChannelsServiceImpl
import cz.dorvezo.softphone.notification.channel.impl.ChannelManagerImpl
import cz.dorvezo.softphone.notification.impl.CommonNotificationServiceImpl
import cz.dorvezo.softphone.provisioning.GuiSoftphoneProvisioningServiceImpl
import cz.dorvezo.softphone.provisioning.GuiSoftphoneSDKListenersServiceImpl
import cz.dorvezo.softphone.provisioning.PreferenceKeyServiceImpl
import cz.dorvezo.softphone.push.GoogleServicesJsonChangeDetector
import cz.dorvezo.softphone.push.GoogleServicesJsonChangeDetectorImpl
import cz.dorvezo.softphone.push.GuiSoftphonePushServiceImpl
import cz.dorvezo.softphone.push.PushHandlerOwner
import cz.dorvezo.softphone.push.PushHandlerOwnerImpl
import cz.dorvezo.softphone.push.PushTokenChangeNotifier
import cz.dorvezo.softphone.push.PushTokenChangeNotifierImpl
import cz.dorvezo.softphone.sensors.SensorServiceImpl
import cz.dorvezo.softphone.sensors.SensorsService
import cz.dorvezo.softphone.telecom.GuiTelecomService
import cz.dorvezo.softphone.util.RecordingPlayer
import cz.dorvezo.softphone.voicemail.VoicemailService
import cz.dorvezo.softphone.voicemail.service.VoicemailServiceImpl
import cz.dorvezo.startup.ServiceRegistrar
import cz.dorvezo.wizard.GuiSoftphoneWizardFragmentServiceImpl
import cz.dorvezo.wizard.WizardFragmentService

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * Declared open, so a subclass can override registerServices and still call this version through
 * super to keep these registrations.
 */
open class GuiSoftphoneServiceRegistrar: GuiServiceRegistrar() {
    /**
     * Each serviceBundle(X::class) { ... } line calls the bundle's invoke operator with a service
     * key and a factory lambda; nothing here reads the bundle back.
     */
    override fun registerServices(
        context: Context,
        serviceBundle: ServiceRegistrar.ServiceBundle
    ) {
        // Base registrations run before the ones below. Whether a later registration for the same
        // key replaces an earlier one is up to the bundle.
        super.registerServices(context, serviceBundle)

        // EntryPointAccessors.fromApplication uses the application context behind the given
        // context, so the application must be set up with Hilt or this lookup throws. It runs once
        // per registerServices call, and every lambda below that needs Hilt dependencies captures
        // this same accessor.
        val entrypoint = EntryPointAccessors.fromApplication(
            context,
            GuiSoftphoneServiceRegistrarEntrypoint::class.java
        )

        serviceBundle(PushService::class) { cz.dorvezo.softphone.push.GuiSoftphonePushServiceImpl() }
        serviceBundle(GoogleServicesJsonChangeDetector::class) { GoogleServicesJsonChangeDetectorImpl() }
        serviceBundle(PushTokenChangeNotifier::class) { PushTokenChangeNotifierImpl() }
        serviceBundle(PushHandlerOwner::class) { cz.dorvezo.softphone.push.PushHandlerOwnerImpl() }
      serviceBundle(SDKListenersService::class) { cz.dorvezo.softphone.provisioning.GuiSoftphoneSDKListenersServiceImpl() }
      serviceBundle(PreferenceKeyService::class) { cz.dorvezo.softphone.provisioning.PreferenceKeyServiceImpl() }
        // The lambda captures the context passed to registerServices, so the bundle keeps a
        // reference to it for as long as it holds this factory.
        serviceBundle(ChannelManager::class) { ChannelManagerImpl(context) }
        serviceBundle(SensorsService::class) { SensorServiceImpl() }
        // These four concrete classes are registered under their own class rather than under an
        // interface. Callers look them up by that class.
        serviceBundle(GuiCallHandler::class) { GuiCallHandler() }
        serviceBundle(MessageHandler::class) { MessageHandler() }
        serviceBundle(RecordingPlayer::class) { RecordingPlayer() }
        serviceBundle(GuiTelecomService::class) { GuiTelecomService() }
        // The repository is read from the entry point inside the lambda, so Hilt supplies it when
        // the wizard service is built, not at registration time.
        serviceBundle(WizardFragmentService::class) { GuiSoftphoneWizardFragmentServiceImpl(entrypoint.androidPreferencesRepository) }
        serviceBundle(FontService::class) { FontServiceImpl() }
        serviceBundle(DeeplinkService::class) { GuiSoftphoneDeeplinkServiceImpl() }
        serviceBundle(ProvisioningService::class) { GuiSoftphoneProvisioningServiceImpl() }
        serviceBundle(LocationNotificationService::class) { LocationNotificationServiceGuiImpl() }
        serviceBundle(CallControlFeaturesService::class) { CallControlFeaturesServiceImpl() }
        serviceBundle(CallFunctionsFactory::class) { CallFunctionsFactoryImpl() }
        serviceBundle(CallButtonService::class) { CallButtonServiceImpl() }
        serviceBundle(TabRegistrarService::class) { TabRegistrarServiceImpl() }
        serviceBundle(CalendarProviderService::class) { CalendarProviderServiceImpl() }
        serviceBundle(MeetingService::class) { MeetingServiceDummy() }
        serviceBundle(UrlBuilderService::class) { UrlBuilderServiceImpl() }
        // One shared instance serves both notification service interfaces
        lazy { CommonNotificationServiceImpl() }.let { notificationService ->
            serviceBundle(SoftphoneNotificationService::class) { notificationService.value}
            // Both lambdas read the same lazy value, so whichever interface is requested first
            // creates the instance and the other gets the cached one. Kotlin's default lazy mode
            // is synchronized, so concurrent first requests still build a single instance.
            serviceBundle(GuiNotificationService::class) { notificationService.value}
        }
        serviceBundle(NotificationsChannelsService::class) { GuiSoftphoneNotificationsChannelsServiceImpl() }
        serviceBundle(ContentModerationService::class) { ContentModerationServiceImpl() }
        serviceBundle(CallLogService::class) { CallLogServiceImpl() }
        serviceBundle(PlaybackCacheService::class) { PlaybackCacheServiceImpl() }
        serviceBundle(VoicemailService::class) { VoicemailServiceImpl() }
        serviceBundle(PlaceholderService::class) { GuiPlaceholderServiceImpl() }
        // The implementation receives a lambda instead of the repository itself. Each call to that
        // lambda reads the entry point property again, so Hilt supplies the repository only when
        // the service actually asks for it.
        serviceBundle(AgeVerificationService::class) { AgeVerificationServiceImpl { entrypoint.androidCallRepository } }
        serviceBundle(WebTabService::class) { SoftphoneWebTabServiceImpl() }
    }

    /**
     * Installed in SingletonComponent, so both properties are served from the application-level
     * Hilt graph. Hilt generates the implementation that fromApplication returns above.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface GuiSoftphoneServiceRegistrarEntrypoint {
        /**
         * Only read lazily, through the lambda given to AgeVerificationServiceImpl.
         */
        val androidCallRepository: AndroidCallRepository
        /**
         * Only read when the WizardFragmentService factory runs.
         */
        val androidPreferencesRepository: AndroidPreferencesRepository
    }
}
