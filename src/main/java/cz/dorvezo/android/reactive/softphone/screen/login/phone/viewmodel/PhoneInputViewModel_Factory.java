/*
 * Builds PhoneInputViewModel instances from four providers: two repositories and two navigators.
 * create() stores the providers, and each get() resolves all four and passes them in constructor
 * order to the static newInstance(). That method also serves callers that already hold plain
 * values.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.data.screen.routing.ResultNavigator;
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository;
import cz.dorvezo.android.reactive.softphone.repository.PhoneConfirmationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PhoneInputViewModel_Factory implements Factory<PhoneInputViewModel> {
  /**
   * Providers are stored unresolved, so dependencies are fetched on each get() call instead of
   * once when the factory is created.
   */
  private final Provider<InitialScreenRepository> initialScreenRepositoryProvider;

  private final Provider<PhoneConfirmationRepository> phoneConfirmationRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<ResultNavigator> resultNavigatorProvider;

  /**
   * Private, so instances come only from create().
   */
  private PhoneInputViewModel_Factory(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<PhoneConfirmationRepository> phoneConfirmationRepositoryProvider,
      Provider<AppNavigator> navigatorProvider, Provider<ResultNavigator> resultNavigatorProvider) {
    this.initialScreenRepositoryProvider = initialScreenRepositoryProvider;
    this.phoneConfirmationRepositoryProvider = phoneConfirmationRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.resultNavigatorProvider = resultNavigatorProvider;
  }

  @Override
  public PhoneInputViewModel get() {
    // Each call asks every provider again, so whether view models share a repository depends on
    // the providers' scopes.
    return newInstance(initialScreenRepositoryProvider.get(), phoneConfirmationRepositoryProvider.get(), navigatorProvider.get(), resultNavigatorProvider.get());
  }

  public static PhoneInputViewModel_Factory create(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<PhoneConfirmationRepository> phoneConfirmationRepositoryProvider,
      Provider<AppNavigator> navigatorProvider,
      Provider<ResultNavigator> resultNavigatorProvider) {
    return new PhoneInputViewModel_Factory(initialScreenRepositoryProvider, phoneConfirmationRepositoryProvider, navigatorProvider, resultNavigatorProvider);
  }

  public static PhoneInputViewModel newInstance(
      InitialScreenRepository initialScreenRepository,
      PhoneConfirmationRepository phoneConfirmationRepository, AppNavigator navigator,
      ResultNavigator resultNavigator) {
    // Argument order must stay aligned with the PhoneInputViewModel constructor.
    return new PhoneInputViewModel(initialScreenRepository, phoneConfirmationRepository, navigator, resultNavigator);
  }
}
