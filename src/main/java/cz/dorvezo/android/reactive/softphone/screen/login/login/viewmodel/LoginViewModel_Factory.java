/*
 * Builds LoginViewModel instances from seven providers: five repositories and two navigators.
 * create() stores the providers, and each get() pulls one value from every provider and hands them
 * to the static newInstance(), which calls the view model constructor. newInstance() takes plain
 * values, so a view model can also be built directly from objects a caller already holds. The
 * factory keeps no state beyond the providers it was given, so one instance can serve any number
 * of get() calls.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.data.screen.routing.ResultNavigator;
import cz.dorvezo.android.reactive.softphone.repository.DeviceFeatureRepository;
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository;
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository;
import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository;
import cz.dorvezo.android.reactive.softphone.repository.SpecialCloudIdRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  /**
   * Providers are kept instead of their values, so each dependency is resolved when get() runs,
   * not when the factory is built.
   */
  private final Provider<InitialScreenRepository> initialScreenRepositoryProvider;

  private final Provider<DeviceFeatureRepository> deviceFeatureRepositoryProvider;

  private final Provider<SpecialCloudIdRepository> specialCloudIdRepositoryProvider;

  private final Provider<InitialDownloaderRepository> initialDownloaderRepositoryProvider;

  private final Provider<PermissionsRepository> permissionsRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<ResultNavigator> resultNavigatorProvider;

  /**
   * Private, so instances come only through create(); it stores the providers without calling any
   * of them.
   */
  private LoginViewModel_Factory(Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<DeviceFeatureRepository> deviceFeatureRepositoryProvider,
      Provider<SpecialCloudIdRepository> specialCloudIdRepositoryProvider,
      Provider<InitialDownloaderRepository> initialDownloaderRepositoryProvider,
      Provider<PermissionsRepository> permissionsRepositoryProvider,
      Provider<AppNavigator> navigatorProvider, Provider<ResultNavigator> resultNavigatorProvider) {
    this.initialScreenRepositoryProvider = initialScreenRepositoryProvider;
    this.deviceFeatureRepositoryProvider = deviceFeatureRepositoryProvider;
    this.specialCloudIdRepositoryProvider = specialCloudIdRepositoryProvider;
    this.initialDownloaderRepositoryProvider = initialDownloaderRepositoryProvider;
    this.permissionsRepositoryProvider = permissionsRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.resultNavigatorProvider = resultNavigatorProvider;
  }

  @Override
  public LoginViewModel get() {
    // Asks every provider again on each call, so whether two view models share a repository
    // depends on how that provider is scoped, not on this class.
    return newInstance(initialScreenRepositoryProvider.get(), deviceFeatureRepositoryProvider.get(), specialCloudIdRepositoryProvider.get(), initialDownloaderRepositoryProvider.get(), permissionsRepositoryProvider.get(), navigatorProvider.get(), resultNavigatorProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<DeviceFeatureRepository> deviceFeatureRepositoryProvider,
      Provider<SpecialCloudIdRepository> specialCloudIdRepositoryProvider,
      Provider<InitialDownloaderRepository> initialDownloaderRepositoryProvider,
      Provider<PermissionsRepository> permissionsRepositoryProvider,
      Provider<AppNavigator> navigatorProvider,
      Provider<ResultNavigator> resultNavigatorProvider) {
    return new LoginViewModel_Factory(initialScreenRepositoryProvider, deviceFeatureRepositoryProvider, specialCloudIdRepositoryProvider, initialDownloaderRepositoryProvider, permissionsRepositoryProvider, navigatorProvider, resultNavigatorProvider);
  }

  public static LoginViewModel newInstance(InitialScreenRepository initialScreenRepository,
      DeviceFeatureRepository deviceFeatureRepository,
      SpecialCloudIdRepository specialCloudIdRepository,
      InitialDownloaderRepository initialDownloaderRepository,
      PermissionsRepository permissionsRepository, AppNavigator navigator,
      ResultNavigator resultNavigator) {
    // Arguments pass straight through and must stay in the same order as the LoginViewModel
    // constructor's parameters.
    return new LoginViewModel(initialScreenRepository, deviceFeatureRepository, specialCloudIdRepository, initialDownloaderRepository, permissionsRepository, navigator, resultNavigator);
  }
}
