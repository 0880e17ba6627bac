/*
 * Turns a Libsoftphone.LibsoftphoneAccounts value into an AndroidAccountRepository for Dagger. get
 * asks the stored provider for the accounts object on every call and hands it to the static
 * provideAccountRepository, which delegates to GuiModuleProvides.INSTANCE. Nothing is cached here,
 * so whether the repository is reused depends on how the bindings are scoped.
 */
package cz.dorvezo;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.account.AndroidAccountRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideAccountRepositoryFactory implements Factory<AndroidAccountRepository> {
  private final Provider<Libsoftphone.LibsoftphoneAccounts> accountsProvider;

  private GuiModuleProvides_ProvideAccountRepositoryFactory(
      Provider<Libsoftphone.LibsoftphoneAccounts> accountsProvider) {
    this.accountsProvider = accountsProvider;
  }

  @Override
  public AndroidAccountRepository get() {
    return provideAccountRepository(accountsProvider.get());
  }

  public static GuiModuleProvides_ProvideAccountRepositoryFactory create(
      Provider<Libsoftphone.LibsoftphoneAccounts> accountsProvider) {
    return new GuiModuleProvides_ProvideAccountRepositoryFactory(accountsProvider);
  }

  /**
   * Throws NullPointerException if the module method returns null.
   */
  public static AndroidAccountRepository provideAccountRepository(Libsoftphone.LibsoftphoneAccounts accounts) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideAccountRepository(accounts));
  }
}
