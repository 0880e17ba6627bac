/*
 * Adapts ContactSearchViewModel_Factory to the ContactSearchViewModel.Factory interface, so code
 * holding only that interface can pass a config and get a view model back. Both static methods
 * wrap one new adapter in an InstanceFactory, whose provider returns that same adapter on every
 * get.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.viemodel;

import cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.data.ContactsSearchConfig;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ContactSearchViewModel_Factory_Impl implements ContactSearchViewModel.Factory {
  private final ContactSearchViewModel_Factory delegateFactory;

  ContactSearchViewModel_Factory_Impl(ContactSearchViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ContactSearchViewModel create(ContactsSearchConfig config) {
    return delegateFactory.get(config);
  }

  public static Provider<ContactSearchViewModel.Factory> create(
      ContactSearchViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ContactSearchViewModel_Factory_Impl(delegateFactory));
  }

  /**
   * Gives the same result as create, but typed as Dagger's internal Provider rather than
   * javax.inject.Provider.
   */
  public static dagger.internal.Provider<ContactSearchViewModel.Factory> createFactoryProvider(
      ContactSearchViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ContactSearchViewModel_Factory_Impl(delegateFactory));
  }
}
