/*
 * Tells Dagger which class to hand out whenever code asks for one of the logger or repository
 * interfaces. Each abstract method maps one interface to one implementation, and all of them come
 * from the mock repository package except the logger factory. Dagger reads the signatures at
 * compile time and generates the wiring, so none of these methods has a body or is called
 * directly. Every binding is @Singleton, so a component that includes this module creates one
 * instance per binding and shares it with every consumer. Every binding also carries @Mock.
 */
package cz.dorvezo.android

import cz.dorvezo.android.log.LogCatLoggerFactory
import cz.dorvezo.android.log.LoggerFactory
import cz.dorvezo.android.reactive.softphone.Mock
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
import cz.dorvezo.android.reactive.softphone.repository.mock.BadgeRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.BarcodeRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.CallLogRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.CameraRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.CapabilityCheckRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.ClipboardRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.ContactsRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.ContentUriRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.ConversationsRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.DatabaseRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.DeepLinkRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.DeviceFeatureRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.DialActionsRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.FilesRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.FormsRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.HomescreenConfigRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.InitialDownloaderRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.InitialScreenRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.KeypadRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.LocaleRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.MediaPlaybackRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.MediaProcessingRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.PdfRendererRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.PermissionsRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.PersonInfoRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.PhoneConfirmationRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.PreferencesRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.ProvisioningRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.QuickDialRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.RegistrationRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.RuntimeInfoRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.SMSRetrieverRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.SearchHistoryRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.SpecialCloudIdRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.ThemeRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.TranslationsRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.WebClientRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.WebDownloaderRepositoryMock
import cz.dorvezo.android.reactive.softphone.repository.mock.WizardRepositoryMock

import dagger.Binds

import javax.inject.Singleton

@dagger.Module
internal interface MockDomainModule {

	/**
	 * LogCatLoggerFactory is the one implementation here that is not taken from the mock package,
	 * so this mock setup logs through the same factory class. Any replacement must still be a
	 * subtype of LoggerFactory, which Dagger checks at compile time.
	 */
	@Mock
	@Singleton
	@Binds
	fun bindLoggerFactory(impl: LogCatLoggerFactory): LoggerFactory

	@Mock
	@Singleton
	@Binds
	fun bindProvisioningRepository(impl: ProvisioningRepositoryMock): ProvisioningRepository

	@Mock
	@Singleton
	@Binds
	fun bindRuntimeInfoRepository(impl: RuntimeInfoRepositoryMock): RuntimeInfoRepository

	@Mock
	@Singleton
	@Binds
	fun bindRegistrationRepository(impl: RegistrationRepositoryMock): RegistrationRepository

	@Mock
	@Singleton
	@Binds
	fun bindInitialScreenRepository(impl: InitialScreenRepositoryMock): InitialScreenRepository

	/**
	 * The singular method name differs from the plural ConversationsRepository type. This is
	 * harmless, since only the signature decides what gets bound.
	 */
	@Mock
	@Singleton
	@Binds
	fun bindConversationRepository(impl: ConversationsRepositoryMock): ConversationsRepository

	@Mock
	@Singleton
	@Binds
	fun bindThemeRepository(impl: ThemeRepositoryMock): ThemeRepository

	@Mock
	@Singleton
	@Binds
	fun bindLocaleRepository(impl: LocaleRepositoryMock): LocaleRepository

	@Mock
	@Singleton
	@Binds
	fun bindPreferencesRepository(impl: PreferencesRepositoryMock): PreferencesRepository

	@Mock
	@Singleton
	@Binds
	fun bindDialActionsRepository(impl: DialActionsRepositoryMock): DialActionsRepository

	@Mock
	@Singleton
	@Binds
	fun bindWizardRepository(impl: WizardRepositoryMock): WizardRepository

	@Mock
	@Singleton
	@Binds
	fun bindPhoneConfirmationRepository(impl: PhoneConfirmationRepositoryMock): PhoneConfirmationRepository

	@Mock
	@Singleton
	@Binds
	fun bindTranslationsRepository(impl: TranslationsRepositoryMock): TranslationsRepository

	@Mock
	@Singleton
	@Binds
	fun bindDatabaseRepository(impl: DatabaseRepositoryMock): DatabaseRepository

	/**
	 * Unlike its neighbours, this method lacks the bind prefix. WebClientRepository is still bound
	 * like the rest, and renaming the method would not change what consumers receive.
	 */
	@Mock
	@Singleton
	@Binds
	fun httpClientRepository(impl: WebClientRepositoryMock): WebClientRepository

	/**
	 * The web downloader and initial downloader repositories are distinct interface types, so they
	 * are distinct keys with their own singleton instances. One mock is never handed out in place
	 * of the other.
	 */
	@Mock
	@Singleton
	@Binds
	fun bindWebDownloaderRepository(impl: WebDownloaderRepositoryMock): WebDownloaderRepository

	@Mock
	@Singleton
	@Binds
	fun bindInitialDownloaderRepository(impl: InitialDownloaderRepositoryMock): InitialDownloaderRepository

	/**
	 * If a mock here injects another interface bound in this module, Dagger builds that dependency
	 * through these same bindings. Two mocks that need each other directly through their
	 * constructors form a cycle, which Dagger rejects at build time.
	 */
	@Mock
	@Singleton
	@Binds
	fun bindPersonInfoRepository(impl: PersonInfoRepositoryMock): PersonInfoRepository

	@Mock
	@Singleton
	@Binds
	fun bindQuickDialRepository(impl: QuickDialRepositoryMock): QuickDialRepository

	@Mock
	@Singleton
	@Binds
	fun bindKeypadRepository(impl: KeypadRepositoryMock): KeypadRepository

	@Mock
	@Singleton
	@Binds
	fun bindPermissionsRepository(impl: PermissionsRepositoryMock): PermissionsRepository

	@Mock
	@Singleton
	@Binds
	fun bindDeviceFeatureRepository(impl: DeviceFeatureRepositoryMock): DeviceFeatureRepository

	@Mock
	@Singleton
	@Binds
	fun bindClipboardRepository(impl: ClipboardRepositoryMock): ClipboardRepository

	@Mock
	@Singleton
	@Binds
	fun bindSpecialCloudIdRepository(impl: SpecialCloudIdRepositoryMock): SpecialCloudIdRepository

	@Mock
	@Singleton
	@Binds
	fun bindContentUriRepository(impl: ContentUriRepositoryMock): ContentUriRepository

	@Mock
	@Singleton
	@Binds
	fun bindFormsRepository(impl: FormsRepositoryMock): FormsRepository

	@Mock
	@Singleton
	@Binds
	fun bindFilesRepository(impl: FilesRepositoryMock): FilesRepository

	@Mock
	@Singleton
	@Binds
	fun bindBarcodeRepository(impl: BarcodeRepositoryMock): BarcodeRepository

	@Mock
	@Singleton
	@Binds
	fun bindPdfRendererRepository(impl: PdfRendererRepositoryMock): PdfRendererRepository

	@Mock
	@Singleton
	@Binds
	fun bindDeepLinkRepository(impl: DeepLinkRepositoryMock): DeepLinkRepository

	@Mock
	@Singleton
	@Binds
	fun bindBadgeRepository(impl: BadgeRepositoryMock): BadgeRepository

	@Mock
	@Singleton
	@Binds
	fun bindCallLogRepository(impl: CallLogRepositoryMock): CallLogRepository

	/**
	 * Each interface needs a binding in the component. Dropping a method such as this one leaves
	 * every injection of SMSRetrieverRepository unsatisfied, which Dagger reports as a missing
	 * binding at build time.
	 */
	@Mock
	@Singleton
	@Binds
	fun bindSMSRetrieverRepository(impl: SMSRetrieverRepositoryMock): SMSRetrieverRepository

	@Mock
	@Singleton
	@Binds
	fun bindMediaPlaybackRepository(impl: MediaPlaybackRepositoryMock): MediaPlaybackRepository

	@Mock
	@Singleton
	@Binds
	fun bindContactsRepository(impl: ContactsRepositoryMock): ContactsRepository

	@Mock
	@Singleton
	@Binds
	fun bindHomescreenConfigRepository(impl: HomescreenConfigRepositoryMock): HomescreenConfigRepository

	@Mock
	@Singleton
	@Binds
	fun bindCapabilityCheckRepository(impl: CapabilityCheckRepositoryMock): CapabilityCheckRepository

	@Mock
	@Singleton
	@Binds
	fun bindCameraRepository(impl: CameraRepositoryMock): CameraRepository

	@Mock
	@Singleton
	@Binds
	fun bindMediaProcessingRepository(impl: MediaProcessingRepositoryMock): MediaProcessingRepository

	@Mock
	@Singleton
	@Binds
	fun bindSearchHistoryRepository(impl: SearchHistoryRepositoryMock): SearchHistoryRepository
}
