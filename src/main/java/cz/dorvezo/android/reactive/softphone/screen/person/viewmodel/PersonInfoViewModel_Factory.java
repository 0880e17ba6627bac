/*
 * Builds PersonInfoViewModel instances that take one value at call time, a PersonDetailsRequest,
 * plus three repositories obtained from Dagger providers. The providers are stored once, through
 * create. Each get call asks every provider for its instance and passes the results to
 * newInstance, which calls the constructor.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository;
import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository;
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository;
import cz.dorvezo.android.routes.PersonDetailsRequest;

import dagger.internal.Provider;

public final class PersonInfoViewModel_Factory {
  private final Provider<QuickDialRepository> quickDialRepositoryProvider;

  private final Provider<PersonInfoRepository> personInfoRepositoryProvider;

  private final Provider<ContactsRepository> contactsRepositoryProvider;

  /**
   * Private, so instances come only from create, which passes the three providers through
   * unchanged.
   */
  private PersonInfoViewModel_Factory(Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<PersonInfoRepository> personInfoRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider) {
    this.quickDialRepositoryProvider = quickDialRepositoryProvider;
    this.personInfoRepositoryProvider = personInfoRepositoryProvider;
    this.contactsRepositoryProvider = contactsRepositoryProvider;
  }

  /**
   * Arguments go in constructor order: request, quick dial, person info, then contacts repository.
   * Every call re-queries all three providers, so whether repositories are shared depends on their
   * bindings.
   */
  public PersonInfoViewModel get(PersonDetailsRequest personRequest) {
    return newInstance(personRequest, quickDialRepositoryProvider.get(), personInfoRepositoryProvider.get(), contactsRepositoryProvider.get());
  }

  public static PersonInfoViewModel_Factory create(
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<PersonInfoRepository> personInfoRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider) {
    return new PersonInfoViewModel_Factory(quickDialRepositoryProvider, personInfoRepositoryProvider, contactsRepositoryProvider);
  }

  /**
   * Lets a caller that already holds resolved repositories build the view model directly, without
   * any providers.
   */
  public static PersonInfoViewModel newInstance(PersonDetailsRequest personRequest,
      QuickDialRepository quickDialRepository, PersonInfoRepository personInfoRepository,
      ContactsRepository contactsRepository) {
    return new PersonInfoViewModel(personRequest, quickDialRepository, personInfoRepository, contactsRepository);
  }
}
