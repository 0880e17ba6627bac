/*
 * Obtains Libsoftphone.LibsoftphoneContacts from a Libsoftphone; this is the input type of the
 * contacts-registry factory. Each get pulls the Libsoftphone from the provider and delegates
 * through provideContacts to GuiModuleProvides.INSTANCE, caching nothing.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideContactsFactory implements Factory<Libsoftphone.LibsoftphoneContacts> {
  private final Provider<Libsoftphone> libsoftphoneProvider;

  private GuiModuleProvides_ProvideContactsFactory(Provider<Libsoftphone> libsoftphoneProvider) {
    this.libsoftphoneProvider = libsoftphoneProvider;
  }

  @Override
  public Libsoftphone.LibsoftphoneContacts get() {
    return provideContacts(libsoftphoneProvider.get());
  }

  /**
   * Returns a new factory per call; two factories built from the same provider behave alike, since
   * neither holds state beyond it.
   */
  public static GuiModuleProvides_ProvideContactsFactory create(
      Provider<Libsoftphone> libsoftphoneProvider) {
    return new GuiModuleProvides_ProvideContactsFactory(libsoftphoneProvider);
  }

  public static Libsoftphone.LibsoftphoneContacts provideContacts(Libsoftphone libsoftphone) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideContacts(libsoftphone));
  }
}
