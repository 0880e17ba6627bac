/*
 * Builds PersonDetailViewModel instances from a DisplayConfig given at call time plus five
 * injected repositories. create stores the providers without reading them. get(config) reads each
 * provider once, in field order, then passes config first and the five values after it to
 * newInstance, which calls the constructor directly. The class implements no Factory interface
 * because its get needs an argument; PersonDetailViewModel_Factory_Impl adapts it to the view
 * model's Factory.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository;
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository;
import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository;
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository;
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository;
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData;

import dagger.internal.Provider;

/**
 * No config is kept, so the same instance can serve every call with a different display
 * configuration.
 */
public final class PersonDetailViewModel_Factory {
  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private final Provider<QuickDialRepository> quickDialRepositoryProvider;

  private final Provider<PersonInfoRepository> personInfoRepositoryProvider;

  private final Provider<RegistrationRepository> registrationRepositoryProvider;

  private final Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider;

  private PersonDetailViewModel_Factory(Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<PersonInfoRepository> personInfoRepositoryProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider) {
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    this.quickDialRepositoryProvider = quickDialRepositoryProvider;
    this.personInfoRepositoryProvider = personInfoRepositoryProvider;
    this.registrationRepositoryProvider = registrationRepositoryProvider;
    this.homescreenConfigRepositoryProvider = homescreenConfigRepositoryProvider;
  }

  public PersonDetailViewModel get(PersonDetailsPageData.DisplayConfig config) {
    // A provider that throws stops the build before the constructor runs. The config itself is
    // forwarded without checks.
    return newInstance(config, contactsRepositoryProvider.get(), quickDialRepositoryProvider.get(), personInfoRepositoryProvider.get(), registrationRepositoryProvider.get(), homescreenConfigRepositoryProvider.get());
  }

  /**
   * Nothing is resolved here; the five providers are only captured for later get calls.
   */
  public static PersonDetailViewModel_Factory create(
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<PersonInfoRepository> personInfoRepositoryProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider) {
    return new PersonDetailViewModel_Factory(contactsRepositoryProvider, quickDialRepositoryProvider, personInfoRepositoryProvider, registrationRepositoryProvider, homescreenConfigRepositoryProvider);
  }

  /**
   * The config is the first constructor argument, and the repositories must follow in the
   * constructor's declared order.
   */
  public static PersonDetailViewModel newInstance(PersonDetailsPageData.DisplayConfig config,
      ContactsRepository contactsRepository, QuickDialRepository quickDialRepository,
      PersonInfoRepository personInfoRepository, RegistrationRepository registrationRepository,
      HomescreenConfigRepository homescreenConfigRepository) {
    return new PersonDetailViewModel(config, contactsRepository, quickDialRepository, personInfoRepository, registrationRepository, homescreenConfigRepository);
  }
}
