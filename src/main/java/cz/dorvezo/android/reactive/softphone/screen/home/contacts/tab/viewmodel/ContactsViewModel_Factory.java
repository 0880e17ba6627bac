/*
 * Creates ContactsViewModel instances for a caller-given tab id and fills the other four
 * constructor arguments from Dagger providers. create stores the four providers. get then asks
 * each provider for a value in field order (contacts, registration, home screen config, navigator)
 * and passes them with the tab id to newInstance, which only calls the constructor. newInstance
 * can also be called directly with ready dependencies, bypassing the providers.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository;
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository;
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository;

import dagger.internal.Provider;

public final class ContactsViewModel_Factory {
  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private final Provider<RegistrationRepository> registrationRepositoryProvider;

  private final Provider<HomescreenConfigRepository> homeScreenRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private ContactsViewModel_Factory(Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<HomescreenConfigRepository> homeScreenRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    this.registrationRepositoryProvider = registrationRepositoryProvider;
    this.homeScreenRepositoryProvider = homeScreenRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  /**
   * A new view model is built on each call, and the tabId is not checked here, so a null or
   * repeated id goes straight to the constructor. Two calls with the same id give two separate
   * instances.
   */
  public ContactsViewModel get(String tabId) {
    return newInstance(tabId, contactsRepositoryProvider.get(), registrationRepositoryProvider.get(), homeScreenRepositoryProvider.get(), navigatorProvider.get());
  }

  public static ContactsViewModel_Factory create(
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<HomescreenConfigRepository> homeScreenRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    return new ContactsViewModel_Factory(contactsRepositoryProvider, registrationRepositoryProvider, homeScreenRepositoryProvider, navigatorProvider);
  }

  public static ContactsViewModel newInstance(String tabId, ContactsRepository contactsRepository,
      RegistrationRepository registrationRepository,
      HomescreenConfigRepository homeScreenRepository, AppNavigator navigator) {
    return new ContactsViewModel(tabId, contactsRepository, registrationRepository, homeScreenRepository, navigator);
  }
}
