/*
 * Builds AccountsListViewModel instances for Dagger from two stored providers, one for the
 * registration repository and one for the navigator. create only wraps the providers, and nothing
 * is fetched until get. get draws a value from each provider and hands both to newInstance, which
 * is where this class calls the constructor.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.list.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountsListViewModel_Factory implements Factory<AccountsListViewModel> {
  private final Provider<RegistrationRepository> registrationRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private AccountsListViewModel_Factory(
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    this.registrationRepositoryProvider = registrationRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public AccountsListViewModel get() {
    // Each call asks both providers again, so every call makes a new view model, while sharing of
    // the dependencies depends on how the providers are scoped.
    return newInstance(registrationRepositoryProvider.get(), navigatorProvider.get());
  }

  public static AccountsListViewModel_Factory create(
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    return new AccountsListViewModel_Factory(registrationRepositoryProvider, navigatorProvider);
  }

  public static AccountsListViewModel newInstance(RegistrationRepository registrationRepository,
      AppNavigator navigator) {
    return new AccountsListViewModel(registrationRepository, navigator);
  }
}
