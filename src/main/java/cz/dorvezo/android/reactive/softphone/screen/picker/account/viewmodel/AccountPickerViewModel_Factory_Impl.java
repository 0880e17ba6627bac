/*
 * Adapts AccountPickerViewModel_Factory to the AccountPickerViewModel.Factory interface. The
 * interface's create method forwards the Data value to the delegate's get. The two static methods
 * each wrap a new adapter in InstanceFactory, so every call to the returned provider yields that
 * same adapter.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.account.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class AccountPickerViewModel_Factory_Impl implements AccountPickerViewModel.Factory {
  private final AccountPickerViewModel_Factory delegateFactory;

  AccountPickerViewModel_Factory_Impl(AccountPickerViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AccountPickerViewModel create(AccountPickerViewModel.Factory.Data data) {
    return delegateFactory.get(data);
  }

  public static Provider<AccountPickerViewModel.Factory> create(
      AccountPickerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new AccountPickerViewModel_Factory_Impl(delegateFactory));
  }

  /**
   * Same result as create, typed as dagger.internal.Provider instead of javax.inject.Provider.
   */
  public static dagger.internal.Provider<AccountPickerViewModel.Factory> createFactoryProvider(
      AccountPickerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new AccountPickerViewModel_Factory_Impl(delegateFactory));
  }
}
