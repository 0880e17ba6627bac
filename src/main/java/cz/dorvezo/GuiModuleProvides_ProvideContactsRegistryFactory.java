/*
 * Produces a ContactsRegistry from Libsoftphone.LibsoftphoneContacts, the contacts factory's
 * output type. get fetches the contacts object through the provider on every call and passes it
 * via provideContactsRegistry to GuiModuleProvides.INSTANCE.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.contacts.ContactsRegistry;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideContactsRegistryFactory implements Factory<ContactsRegistry> {
  private final Provider<Libsoftphone.LibsoftphoneContacts> contactsProvider;

  private GuiModuleProvides_ProvideContactsRegistryFactory(
      Provider<Libsoftphone.LibsoftphoneContacts> contactsProvider) {
    this.contactsProvider = contactsProvider;
  }

  @Override
  public ContactsRegistry get() {
    return provideContactsRegistry(contactsProvider.get());
  }

  public static GuiModuleProvides_ProvideContactsRegistryFactory create(
      Provider<Libsoftphone.LibsoftphoneContacts> contactsProvider) {
    return new GuiModuleProvides_ProvideContactsRegistryFactory(contactsProvider);
  }

  /**
   * A null from the module method becomes a NullPointerException here instead of reaching the
   * caller.
   */
  public static ContactsRegistry provideContactsRegistry(Libsoftphone.LibsoftphoneContacts contacts) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideContactsRegistry(contacts));
  }
}
