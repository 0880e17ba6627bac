/*
 * Builds AccountPickerViewModel instances from a call-time Factory.Data value plus a
 * RegistrationRepository obtained from a Dagger provider. The provider is stored once, through
 * create. Each get call queries the provider and hands both values to newInstance, which calls the
 * constructor.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.account.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository;

import dagger.internal.Provider;

public final class AccountPickerViewModel_Factory {
  private final Provider<RegistrationRepository> registrationRepositoryProvider;

  private AccountPickerViewModel_Factory(
      Provider<RegistrationRepository> registrationRepositoryProvider) {
    this.registrationRepositoryProvider = registrationRepositoryProvider;
  }

  /**
   * The Data argument comes first, matching the constructor. The provider is queried on every
   * call.
   */
  public AccountPickerViewModel get(AccountPickerViewModel.Factory.Data data) {
    return newInstance(data, registrationRepositoryProvider.get());
  }

  public static AccountPickerViewModel_Factory create(
      Provider<RegistrationRepository> registrationRepositoryProvider) {
    return new AccountPickerViewModel_Factory(registrationRepositoryProvider);
  }

  public static AccountPickerViewModel newInstance(AccountPickerViewModel.Factory.Data data,
      RegistrationRepository registrationRepository) {
    return new AccountPickerViewModel(data, registrationRepository);
  }
}
