/*
 * Obtains a LibsoftphoneAccounts from a Libsoftphone through the module method; its output type is
 * the input of the account-repository factory. get fetches the Libsoftphone from the provider on
 * each call and delegates through provideAccounts to GuiModuleProvides.INSTANCE.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideAccountsFactory implements Factory<Libsoftphone.LibsoftphoneAccounts> {
  private final Provider<Libsoftphone> libsoftphoneProvider;

  private GuiModuleProvides_ProvideAccountsFactory(Provider<Libsoftphone> libsoftphoneProvider) {
    this.libsoftphoneProvider = libsoftphoneProvider;
  }

  @Override
  public Libsoftphone.LibsoftphoneAccounts get() {
    return provideAccounts(libsoftphoneProvider.get());
  }

  /**
   * Builds a new factory on every call, unlike GuiLibsoftphoneComponentsFactory_Factory.create,
   * which returns one shared instance.
   */
  public static GuiModuleProvides_ProvideAccountsFactory create(
      Provider<Libsoftphone> libsoftphoneProvider) {
    return new GuiModuleProvides_ProvideAccountsFactory(libsoftphoneProvider);
  }

  public static Libsoftphone.LibsoftphoneAccounts provideAccounts(Libsoftphone libsoftphone) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideAccounts(libsoftphone));
  }
}
