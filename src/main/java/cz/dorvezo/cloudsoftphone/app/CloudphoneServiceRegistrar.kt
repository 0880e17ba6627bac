/*
 * Registers the Cloudphone implementations of application services in the startup service bundle,
 * after the ones the GUI softphone registrar adds. Each registration pairs an interface class with
 * a factory lambda. Where one object serves several interfaces, a shared Lazy makes all those
 * lambdas return the same instance, created on first request. The only dependency taken from Hilt
 * is the Android preferences repository, fetched through an entry point installed in the singleton
 * component and passed to the wizard fragment service.
 */
package cz.dorvezo.cloudsoftphone.app

import android.content.Context

import cz.dorvezo.cloudsoftphone.CloudphoneInitialDownloaderServiceImpl
import cz.dorvezo.cloudsoftphone.InitialDownloaderService
import cz.dorvezo.cloudsoftphone.browser.CloudphoneSoftphoneWebTabServiceImpl
import cz.dorvezo.cloudsoftphone.chime.ChimeCalendarProviderService
import cz.dorvezo.cloudsoftphone.chime.notification.ChimeNotificationService
import cz.dorvezo.cloudsoftphone.contact.CloudphoneCalendarProviderServiceImpl
import cz.dorvezo.cloudsoftphone.deeplink.CloudphoneDeeplinkServiceImpl
import cz.dorvezo.cloudsoftphone.notification.impl.CloudphoneCommonNotificationServiceImpl
import cz.dorvezo.cloudsoftphone.providers.ProvidersInfoServiceCloudphoneImpl
import cz.dorvezo.cloudsoftphone.provisioning.CloudphoneProvisioningServiceImpl
import cz.dorvezo.cloudsoftphone.provisioning.InitialScreenService
import cz.dorvezo.cloudsoftphone.provisioning.InitialScreenServiceImpl
import cz.dorvezo.cloudsoftphone.push.CloudphoneNotificationsChannelsServiceImpl
import cz.dorvezo.cloudsoftphone.reset.CloudNecromancer
import cz.dorvezo.cloudsoftphone.reset.CloudNecromancerImpl
import cz.dorvezo.cloudsoftphone.reset.CloudTerminator
import cz.dorvezo.cloudsoftphone.reset.CloudTerminatorImpl
import cz.dorvezo.cloudsoftphone.wizard.CloudphoneWizardFragmentServiceImpl
import cz.dorvezo.deeplink.DeeplinkService
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.notification.GuiNotificationService
import cz.dorvezo.notification.NotificationsChannelsService
import cz.dorvezo.placeholder.service.CloudphoneInitialPlaceholderServiveImpl
import cz.dorvezo.placeholder.service.InitialPlaceholderService
import cz.dorvezo.providers.ProvidersInfoService
import cz.dorvezo.provisioning.ProvisioningService
import cz.dorvezo.reset.Necromancer
import cz.dorvezo.reset.Terminator
import cz.dorvezo.softphone.app.GuiSoftphoneServiceRegistrar
import cz.dorvezo.softphone.app.TabRegistrarService
import cz.dorvezo.softphone.browser.WebTabService
import cz.dorvezo.softphone.contact.CalendarProviderService
import cz.dorvezo.softphone.notification.SoftphoneNotificationService
import cz.dorvezo.startup.ServiceRegistrar
import cz.dorvezo.wizard.WizardFragmentService

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * Registers services for the Cloudphone application
 */
open class CloudphoneServiceRegistrar : GuiSoftphoneServiceRegistrar() {
    /**
     * Hilt entry point that lets this registrar, which is not injected itself, reach the
     * singleton-scoped AndroidPreferencesRepository.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface CloudphoneServiceRegistrarEntryPoint {
        val preferencesRepository: AndroidPreferencesRepository
    }
    override fun registerServices(
        context: Context,
        serviceBundle: ServiceRegistrar.ServiceBundle
    ) {
        // Registers the GUI softphone services before any of the Cloudphone ones below.
        super.registerServices(context, serviceBundle)

        // The entry point is resolved from the application context here, but the repository is
        // read only when the wizard factory lambda runs.
        val hilt = EntryPointAccessors.fromApplication<CloudphoneServiceRegistrarEntryPoint>(context)

        // Each call passes a factory lambda rather than an instance, so registerServices itself
        // constructs none of these implementations.
        serviceBundle.invoke(InitialScreenService::class) { InitialScreenServiceImpl() }
        serviceBundle.invoke(InitialDownloaderService::class) { CloudphoneInitialDownloaderServiceImpl() }
        serviceBundle.invoke(ProvisioningService::class) { CloudphoneProvisioningServiceImpl() }
        serviceBundle.invoke(DeeplinkService::class) { CloudphoneDeeplinkServiceImpl() }
        serviceBundle.invoke(ProvidersInfoService::class) { ProvidersInfoServiceCloudphoneImpl() }
        serviceBundle.invoke(NotificationsChannelsService::class) { CloudphoneNotificationsChannelsServiceImpl() }
        serviceBundle.invoke(WizardFragmentService::class) { CloudphoneWizardFragmentServiceImpl(hilt.preferencesRepository) }
        
        // One lazily created notification object backs three interfaces: whichever of
        // SoftphoneNotificationService, ChimeNotificationService or GuiNotificationService is
        // resolved first constructs it, and the other two receive that same instance rather than
        // separate copies.
        val lazyCommonNotification = lazy { CloudphoneCommonNotificationServiceImpl() }
        serviceBundle.invoke(SoftphoneNotificationService::class) { lazyCommonNotification.value }
        serviceBundle.invoke(ChimeNotificationService::class) { lazyCommonNotification.value }
        serviceBundle.invoke(GuiNotificationService::class) { lazyCommonNotification.value }

        serviceBundle.invoke(TabRegistrarService::class) { CloudphoneTabRegistrarServiceImpl() }

        // Same sharing as above: CalendarProviderService and ChimeCalendarProviderService resolve
        // to one CloudphoneCalendarProviderServiceImpl.
        val lazyCalendarProvider = lazy { CloudphoneCalendarProviderServiceImpl() }
        serviceBundle.invoke(CalendarProviderService::class) { lazyCalendarProvider.value }
        serviceBundle.invoke(ChimeCalendarProviderService::class) { lazyCalendarProvider.value }

        serviceBundle.invoke(WebTabService::class) { CloudphoneSoftphoneWebTabServiceImpl() }
        // Typing the Lazy as the concrete CloudNecromancerImpl lets one instance be returned both
        // for CloudNecromancer and for the base Necromancer interface.
        val lazyNecromancer: Lazy<CloudNecromancerImpl> = lazy { CloudNecromancerImpl() }
        serviceBundle.invoke(CloudNecromancer::class) { lazyNecromancer.value }
        serviceBundle.invoke(Necromancer::class) { lazyNecromancer.value }

        // CloudTerminator and Terminator share one CloudTerminatorImpl, built on first use.
        // Because lazy defaults to synchronized mode, concurrent first requests still create a
        // single instance.
        val lazyTerminator: Lazy<CloudTerminatorImpl> = lazy { CloudTerminatorImpl() }
        serviceBundle.invoke(CloudTerminator::class) { lazyTerminator.value }
        serviceBundle.invoke(Terminator::class) { lazyTerminator.value }

        serviceBundle.invoke(InitialPlaceholderService::class) { CloudphoneInitialPlaceholderServiveImpl() }
    }
}
