/*
 * Adapts the delegate factory to the view model's own Factory interface, so callers can pass an
 * account id through create and get a view model back.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.key.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class AccountKeyChangerViewModel_Factory_Impl implements AccountKeyChangerViewModel.Factory {
  private final AccountKeyChangerViewModel_Factory delegateFactory;

  AccountKeyChangerViewModel_Factory_Impl(AccountKeyChangerViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AccountKeyChangerViewModel create(String accountId) {
    return delegateFactory.get(accountId);
  }

  /**
   * Both static methods wrap one new adapter in an InstanceFactory, so the provider they return
   * always yields that same adapter. They differ only in whether the provider type is the
   * javax.inject one or Dagger's internal one.
   */
  public static Provider<AccountKeyChangerViewModel.Factory> create(
      AccountKeyChangerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new AccountKeyChangerViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<AccountKeyChangerViewModel.Factory> createFactoryProvider(
      AccountKeyChangerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new AccountKeyChangerViewModel_Factory_Impl(delegateFactory));
  }
}
