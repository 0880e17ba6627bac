/*
 * Declares the Dagger bindings that decide which qualified provider the rest of the graph gets
 * when it asks for the plain type, for each repository interface and for LoggerFactory. Every
 * method is a @Binds from an @Impl- or @Mock-qualified instance of a type to the unqualified type,
 * so this module holds no logic and builds nothing itself. Ten bindings take @Impl and thirty take
 * @Mock. The qualified providers must be bound in other modules of the same component, or Dagger
 * rejects the graph at compile time.
 */
package cz.dorvezo.android.reactive.softphone

import cz.dorvezo.android.log.LoggerFactory
import cz.dorvezo.android.reactive.softphone.repository.BadgeRepository
import cz.dorvezo.android.reactive.softphone.repository.BarcodeRepository
import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository
import cz.dorvezo.android.reactive.softphone.repository.CameraRepository
import cz.dorvezo.android.reactive.softphone.repository.CapabilityCheckRepository
import cz.dorvezo.android.reactive.softphone.repository.ClipboardRepository
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository
import cz.dorvezo.android.reactive.softphone.repository.ContentUriRepository
import cz.dorvezo.android.reactive.softphone.repository.ConversationsRepository
import cz.dorvezo.android.reactive.softphone.repository.DatabaseRepository
import cz.dorvezo.android.reactive.softphone.repository.DeepLinkRepository
import cz.dorvezo.android.reactive.softphone.repository.DeviceFeatureRepository
import cz.dorvezo.android.reactive.softphone.repository.DialActionsRepository
import cz.dorvezo.android.reactive.softphone.repository.FilesRepository
import cz.dorvezo.android.reactive.softphone.repository.FormsRepository
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository
import cz.dorvezo.android.reactive.softphone.repository.LocaleRepository
import cz.dorvezo.android.reactive.softphone.repository.MediaPlaybackRepository
import cz.dorvezo.android.reactive.softphone.repository.MediaProcessingRepository
import cz.dorvezo.android.reactive.softphone.repository.PdfRendererRepository
import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository
import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository
import cz.dorvezo.android.reactive.softphone.repository.PhoneConfirmationRepository
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository
import cz.dorvezo.android.reactive.softphone.repository.ProvisioningRepository
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository
import cz.dorvezo.android.reactive.softphone.repository.RuntimeInfoRepository
import cz.dorvezo.android.reactive.softphone.repository.SMSRetrieverRepository
import cz.dorvezo.android.reactive.softphone.repository.SearchHistoryRepository
import cz.dorvezo.android.reactive.softphone.repository.SpecialCloudIdRepository
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.TranslationsRepository
import cz.dorvezo.android.reactive.softphone.repository.WebClientRepository
import cz.dorvezo.android.reactive.softphone.repository.WebDownloaderRepository
import cz.dorvezo.android.reactive.softphone.repository.WizardRepository

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

@Module
interface DomainSelectorCloudModule {

    @Binds
    @Singleton
    fun bindLoggerFactory(
        @Impl impl: LoggerFactory,
    ): LoggerFactory

    @Binds
    @Singleton
    fun bindMediaPlaybackRepository(
        @Mock impl: MediaPlaybackRepository,
    ): MediaPlaybackRepository

    @Binds
    @Singleton
    fun bindDeepLinkRepository(
        @Mock impl: DeepLinkRepository,
    ): DeepLinkRepository

    @Binds
    @Singleton
    fun bindPhoneConfirmationRepository(
        @Mock impl: PhoneConfirmationRepository,
    ): PhoneConfirmationRepository

    @Binds
    @Singleton
    fun bindTranslationsRepository(
        @Mock impl: TranslationsRepository,
    ): TranslationsRepository

    @Binds
    @Singleton
    fun bindBadgeRepository(
        @Mock impl: BadgeRepository,
    ): BadgeRepository

    @Binds
    @Singleton
    fun bindCallLogRepository(
        @Mock impl: CallLogRepository,
    ): CallLogRepository

    @Binds
    @Singleton
    fun bindClipboardRepository(
        @Impl impl: ClipboardRepository,
    ): ClipboardRepository

    @Binds
    @Singleton
    fun bindQuickDialRepository(
        @Mock impl: QuickDialRepository,
    ): QuickDialRepository

    @Binds
    @Singleton
    fun bindKeypadRepository(
        @Mock impl: KeypadRepository,
    ): KeypadRepository

    @Binds
    @Singleton
    fun bindContactsRepository(
        @Mock impl: ContactsRepository,
    ): ContactsRepository

    @Binds
    @Singleton
    fun bindWebDownloaderRepository(
        @Mock impl: WebDownloaderRepository,
    ): WebDownloaderRepository

    @Binds
    @Singleton
    fun bindRegistrationRepository(
        @Mock impl: RegistrationRepository,
    ): RegistrationRepository

    @Binds
    @Singleton
    fun bindCapabilityCheckRepository(
        @Mock impl: CapabilityCheckRepository,
    ): CapabilityCheckRepository

    @Binds
    @Singleton
    fun bindPersonInfoRepository(
        @Mock impl: PersonInfoRepository,
    ): PersonInfoRepository

    @Binds
    @Singleton
    fun bindSpecialCloudIdRepository(
        @Mock impl: SpecialCloudIdRepository,
    ): SpecialCloudIdRepository

    @Binds
    @Singleton
    fun bindFilesRepository(
        @Mock impl: FilesRepository,
    ): FilesRepository

    @Binds
    @Singleton
    fun bindPdfRendererRepository(
        @Impl impl: PdfRendererRepository,
    ): PdfRendererRepository

    @Binds
    @Singleton
    fun bindThemeRepository(
        @Impl impl: ThemeRepository,
    ): ThemeRepository

    @Binds
    @Singleton
    fun bindLocaleRepository(
        @Mock impl: LocaleRepository,
    ): LocaleRepository

    @Binds
    @Singleton
    fun bindDatabaseRepository(
        @Mock impl: DatabaseRepository,
    ): DatabaseRepository

    @Binds
    @Singleton
    fun bindPreferencesRepository(
        @Mock impl: PreferencesRepository,
    ): PreferencesRepository

    @Binds
    @Singleton
    fun bindSMSRetrieverRepository(
        @Mock impl: SMSRetrieverRepository,
    ): SMSRetrieverRepository

    @Binds
    @Singleton
    fun bindHomescreenConfigRepository(
        @Mock impl: HomescreenConfigRepository,
    ): HomescreenConfigRepository

    @Binds
    @Singleton
    fun bindBarcodeRepository(
        @Impl impl: BarcodeRepository,
    ): BarcodeRepository

    @Binds
    @Singleton
    fun bindCameraRepository(
        @Impl impl: CameraRepository,
    ): CameraRepository

    @Binds
    @Singleton
    fun bindContentUriRepository(
        @Mock impl: ContentUriRepository,
    ): ContentUriRepository

    /**
     * The method name speaks of an HTTP client, but the method binds WebClientRepository. Dagger
     * ignores method names, so renaming this method changes nothing in the graph.
     */
    @Binds
    @Singleton
    fun bindHttpClientRepository(
        @Mock impl: WebClientRepository,
    ): WebClientRepository

    @Binds
    @Singleton
    fun bindProvisioningRepository(
        @Mock impl: ProvisioningRepository,
    ): ProvisioningRepository

    @Binds
    @Singleton
    fun bindInitialScreenRepository(
        @Impl impl: InitialScreenRepository,
    ): InitialScreenRepository

    @Binds
    @Singleton
    fun bindRuntimeInfoRepository(
        @Impl impl: RuntimeInfoRepository,
    ): RuntimeInfoRepository

    @Binds
    @Singleton
    fun bindWizardRepository(
        @Mock impl: WizardRepository,
    ): WizardRepository

    @Binds
    @Singleton
    fun bindFormsRepository(
        @Mock impl: FormsRepository,
    ): FormsRepository

    @Binds
    @Singleton
    fun bindDeviceFeatureRepository(
        @Impl impl: DeviceFeatureRepository,
    ): DeviceFeatureRepository

    @Binds
    @Singleton
    fun bindPermissionsRepository(
        @Impl impl: PermissionsRepository,
    ): PermissionsRepository

    @Binds
    @Singleton
    fun bindSearchHistoryRepository(
        @Mock impl: SearchHistoryRepository,
    ): SearchHistoryRepository

    @Binds
    @Singleton
    fun bindDialActionsRepository(
        @Mock impl: DialActionsRepository,
    ): DialActionsRepository

    @Binds
    @Singleton
    fun bindInitialDownloaderRepository(
        @Mock impl: InitialDownloaderRepository,
    ): InitialDownloaderRepository

    /**
     * The method name is singular, but the bound type is ConversationsRepository, and the type is
     * what consumers must inject.
     */
    @Binds
    @Singleton
    fun bindConversationRepository(
        @Mock impl: ConversationsRepository,
    ): ConversationsRepository

    @Binds
    @Singleton
    fun bindMediaProcessingRepository(
        @Mock impl: MediaProcessingRepository,
    ): MediaProcessingRepository
}
