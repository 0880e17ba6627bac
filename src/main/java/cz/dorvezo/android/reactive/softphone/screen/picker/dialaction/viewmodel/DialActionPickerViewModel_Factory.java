/*
 * Builds DialActionPickerViewModel instances that need a PersonDetailsRequest supplied at call
 * time alongside six injected repositories. This class implements no Factory interface, and its
 * get takes the request as an argument, while the repositories come from providers stored by
 * create. DialActionPickerViewModel_Factory_Impl wraps it so that callers reach it through
 * DialActionPickerViewModel.Factory.create.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.dialaction.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository;
import cz.dorvezo.android.reactive.softphone.repository.DialActionsRepository;
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository;
import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository;
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository;
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository;
import cz.dorvezo.android.routes.PersonDetailsRequest;

import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DialActionPickerViewModel_Factory {
  // There is one provider for each repository, and each is resolved only inside get, never at
  // construction.
  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private final Provider<QuickDialRepository> quickDialRepositoryProvider;

  private final Provider<PersonInfoRepository> personInfoRepositoryProvider;

  private final Provider<RegistrationRepository> registrationRepositoryProvider;

  private final Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider;

  private final Provider<DialActionsRepository> dialActionsRepositoryProvider;

  // The constructor is private, so instances come only from create.
  private DialActionPickerViewModel_Factory(
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<PersonInfoRepository> personInfoRepositoryProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider,
      Provider<DialActionsRepository> dialActionsRepositoryProvider) {
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    this.quickDialRepositoryProvider = quickDialRepositoryProvider;
    this.personInfoRepositoryProvider = personInfoRepositoryProvider;
    this.registrationRepositoryProvider = registrationRepositoryProvider;
    this.homescreenConfigRepositoryProvider = homescreenConfigRepositoryProvider;
    this.dialActionsRepositoryProvider = dialActionsRepositoryProvider;
  }

  // Pairs the caller's request with fresh lookups from all six providers in a fixed order:
  // contacts, quick dial, person info, registration, homescreen config, then dial actions. That
  // order must match the parameters of newInstance. Each call builds a new view model, and the
  // request is passed straight through, so whatever the caller gives, null included, reaches the
  // constructor unchanged.
  public DialActionPickerViewModel get(PersonDetailsRequest personRequest) {
    return newInstance(personRequest, contactsRepositoryProvider.get(), quickDialRepositoryProvider.get(), personInfoRepositoryProvider.get(), registrationRepositoryProvider.get(), homescreenConfigRepositoryProvider.get(), dialActionsRepositoryProvider.get());
  }

  // Stores the providers without calling them, so building the factory does no repository work.
  public static DialActionPickerViewModel_Factory create(
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<PersonInfoRepository> personInfoRepositoryProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<HomescreenConfigRepository> homescreenConfigRepositoryProvider,
      Provider<DialActionsRepository> dialActionsRepositoryProvider) {
    return new DialActionPickerViewModel_Factory(contactsRepositoryProvider, quickDialRepositoryProvider, personInfoRepositoryProvider, registrationRepositoryProvider, homescreenConfigRepositoryProvider, dialActionsRepositoryProvider);
  }

  // Direct path for callers that already hold every dependency; the request comes first, before
  // the repositories.
  public static DialActionPickerViewModel newInstance(PersonDetailsRequest personRequest,
      ContactsRepository contactsRepository, QuickDialRepository quickDialRepository,
      PersonInfoRepository personInfoRepository, RegistrationRepository registrationRepository,
      HomescreenConfigRepository homescreenConfigRepository,
      DialActionsRepository dialActionsRepository) {
    return new DialActionPickerViewModel(personRequest, contactsRepository, quickDialRepository, personInfoRepository, registrationRepository, homescreenConfigRepository, dialActionsRepository);
  }
}
