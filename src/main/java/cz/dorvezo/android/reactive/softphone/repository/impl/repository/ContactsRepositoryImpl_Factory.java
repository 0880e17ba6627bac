package cz.dorvezo.android.reactive.softphone.repository.impl.repository;

import cz.dorvezo.libsoftphone.contacts.ContactsRegistry;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Builds ContactsRepositoryImpl from a ContactsRegistry and a CoroutineScope, each taken from its
 * own provider. create stores both providers. Each get reads them and passes the values to
 * newInstance, which calls the constructor with them in the same order.
 */
public final class ContactsRepositoryImpl_Factory implements Factory<ContactsRepositoryImpl> {
  /**
   * Supplies the registry that becomes the repository's first constructor argument.
   */
  private final Provider<ContactsRegistry> contactsRegistryProvider;

  /**
   * Supplies the coroutine scope passed as the second constructor argument.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private ContactsRepositoryImpl_Factory(Provider<ContactsRegistry> contactsRegistryProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.contactsRegistryProvider = contactsRegistryProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ContactsRepositoryImpl get() {
    // Both providers are read on every call, registry before scope, so each repository gets
    // whatever those providers return at that moment.
    return newInstance(contactsRegistryProvider.get(), scopeProvider.get());
  }

  public static ContactsRepositoryImpl_Factory create(
      Provider<ContactsRegistry> contactsRegistryProvider, Provider<CoroutineScope> scopeProvider) {
    return new ContactsRepositoryImpl_Factory(contactsRegistryProvider, scopeProvider);
  }

  /**
   * Static path for callers that already hold both dependencies; argument order must match the
   * constructor.
   */
  public static ContactsRepositoryImpl newInstance(ContactsRegistry contactsRegistry,
      CoroutineScope scope) {
    return new ContactsRepositoryImpl(contactsRegistry, scope);
  }
}
