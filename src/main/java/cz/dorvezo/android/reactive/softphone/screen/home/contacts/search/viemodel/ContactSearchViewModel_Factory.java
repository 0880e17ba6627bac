/*
 * Builds ContactSearchViewModel instances that need a caller-supplied ContactsSearchConfig along
 * with two repositories taken from Dagger providers. The static create method captures the
 * providers once. Each get call then pulls a repository from each provider and passes everything
 * to newInstance, which calls the view model constructor. The config is never stored, so each call
 * can carry its own.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.viemodel;

import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository;
import cz.dorvezo.android.reactive.softphone.repository.SearchHistoryRepository;
import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data.ContactsSearchConfig;

import dagger.internal.Provider;

public final class ContactSearchViewModel_Factory {
  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private final Provider<SearchHistoryRepository> searchHistoryRepositoryProvider;

  private ContactSearchViewModel_Factory(Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<SearchHistoryRepository> searchHistoryRepositoryProvider) {
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    this.searchHistoryRepositoryProvider = searchHistoryRepositoryProvider;
  }

  /**
   * The providers are queried on every call, so whether two view models share a repository depends
   * on how each provider is scoped, not on this class.
   */
  public ContactSearchViewModel get(ContactsSearchConfig config) {
    return newInstance(config, contactsRepositoryProvider.get(), searchHistoryRepositoryProvider.get());
  }

  public static ContactSearchViewModel_Factory create(
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<SearchHistoryRepository> searchHistoryRepositoryProvider) {
    return new ContactSearchViewModel_Factory(contactsRepositoryProvider, searchHistoryRepositoryProvider);
  }

  public static ContactSearchViewModel newInstance(ContactsSearchConfig config,
      ContactsRepository contactsRepository, SearchHistoryRepository searchHistoryRepository) {
    return new ContactSearchViewModel(config, contactsRepository, searchHistoryRepository);
  }
}
