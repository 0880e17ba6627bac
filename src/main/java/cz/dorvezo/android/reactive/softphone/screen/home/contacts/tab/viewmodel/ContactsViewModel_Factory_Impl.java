/*
 * Implements ContactsViewModel.Factory by forwarding each create(tabId) call to a
 * ContactsViewModel_Factory, so callers pass only the tab id. The static create and
 * createFactoryProvider methods each wrap a fresh adapter in an InstanceFactory and differ only in
 * the Provider type they return.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ContactsViewModel_Factory_Impl implements ContactsViewModel.Factory {
  private final ContactsViewModel_Factory delegateFactory;

  ContactsViewModel_Factory_Impl(ContactsViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ContactsViewModel create(String tabId) {
    return delegateFactory.get(tabId);
  }

  public static Provider<ContactsViewModel.Factory> create(
      ContactsViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ContactsViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<ContactsViewModel.Factory> createFactoryProvider(
      ContactsViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new ContactsViewModel_Factory_Impl(delegateFactory));
  }
}
