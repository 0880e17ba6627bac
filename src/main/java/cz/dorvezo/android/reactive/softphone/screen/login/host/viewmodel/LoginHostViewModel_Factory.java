/*
 * Builds LoginHostViewModel for Dagger from four dependency providers: initial-screen,
 * provisioning and locale repositories, and an app navigator. create stores the providers, and
 * each get call asks every provider for a value and hands the four results to newInstance, which
 * calls the constructor directly. Because the providers are kept instead of their values, each get
 * reflects the scope of each binding.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository;
import cz.dorvezo.android.reactive.softphone.repository.LocaleRepository;
import cz.dorvezo.android.reactive.softphone.repository.ProvisioningRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginHostViewModel_Factory implements Factory<LoginHostViewModel> {
  private final Provider<InitialScreenRepository> initialScreenRepositoryProvider;

  private final Provider<ProvisioningRepository> provisioningRepositoryProvider;

  private final Provider<LocaleRepository> localeRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private LoginHostViewModel_Factory(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<ProvisioningRepository> provisioningRepositoryProvider,
      Provider<LocaleRepository> localeRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    this.initialScreenRepositoryProvider = initialScreenRepositoryProvider;
    this.provisioningRepositoryProvider = provisioningRepositoryProvider;
    this.localeRepositoryProvider = localeRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public LoginHostViewModel get() {
    // The providers are queried left to right in constructor-argument order. A provider that
    // returns a new object per call gives each view model its own copy, while a scoped binding is
    // shared.
    return newInstance(initialScreenRepositoryProvider.get(), provisioningRepositoryProvider.get(), localeRepositoryProvider.get(), navigatorProvider.get());
  }

  public static LoginHostViewModel_Factory create(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<ProvisioningRepository> provisioningRepositoryProvider,
      Provider<LocaleRepository> localeRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    return new LoginHostViewModel_Factory(initialScreenRepositoryProvider, provisioningRepositoryProvider, localeRepositoryProvider, navigatorProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build the view model without going
   * through providers.
   */
  public static LoginHostViewModel newInstance(InitialScreenRepository initialScreenRepository,
      ProvisioningRepository provisioningRepository, LocaleRepository localeRepository,
      AppNavigator navigator) {
    return new LoginHostViewModel(initialScreenRepository, provisioningRepository, localeRepository, navigator);
  }
}
