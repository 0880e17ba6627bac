/*
 * Creates AccountKeyChangerViewModel instances that need an account id from the caller alongside
 * injected dependencies. It does not implement Dagger's Factory, because its get takes the account
 * id as an argument. The repository and the navigator come from the stored providers on each call.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.key.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository;

import dagger.internal.Provider;

public final class AccountKeyChangerViewModel_Factory {
  private final Provider<RegistrationRepository> registrationRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private AccountKeyChangerViewModel_Factory(
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    this.registrationRepositoryProvider = registrationRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  /**
   * Draws a fresh value from both providers on every call, then passes the account id first to
   * match the order of the view model constructor's parameters.
   */
  public AccountKeyChangerViewModel get(String accountId) {
    return newInstance(accountId, registrationRepositoryProvider.get(), navigatorProvider.get());
  }

  public static AccountKeyChangerViewModel_Factory create(
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    return new AccountKeyChangerViewModel_Factory(registrationRepositoryProvider, navigatorProvider);
  }

  public static AccountKeyChangerViewModel newInstance(String accountId,
      RegistrationRepository registrationRepository, AppNavigator navigator) {
    return new AccountKeyChangerViewModel(accountId, registrationRepository, navigator);
  }
}
