/*
 * Builds WebLoginViewModel instances for the dependency graph from eight providers, one for each
 * constructor parameter. A caller first gets a factory through create, which only stores the
 * providers. Each later get() pulls one value from every provider and hands all eight to
 * newInstance, which calls the constructor directly. newInstance can also be called on its own
 * when the dependencies are already at hand. The factory keeps no other state, so whether two view
 * models share a repository depends only on how the supplied providers behave.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.web.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.data.screen.routing.ResultNavigator;
import cz.dorvezo.android.reactive.softphone.repository.DeepLinkRepository;
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository;
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository;
import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository;
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository;
import cz.dorvezo.android.reactive.softphone.repository.SpecialCloudIdRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Implements Dagger's Factory because building this view model needs no runtime argument, so a
 * plain get() with no parameters is enough.
 */
public final class WebLoginViewModel_Factory implements Factory<WebLoginViewModel> {
  /**
   * The eight provider fields are fixed at construction and only read afterwards. None of them is
   * queried until get() runs.
   */
  private final Provider<SpecialCloudIdRepository> specialCloudIdRepositoryProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<InitialScreenRepository> initialScreenRepositoryProvider;

  private final Provider<InitialDownloaderRepository> initialDownloaderRepositoryProvider;

  private final Provider<PermissionsRepository> permissionsRepositoryProvider;

  private final Provider<DeepLinkRepository> deepLinkRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<ResultNavigator> resultNavigatorProvider;

  /**
   * Private, so instances come only through create. The providers are stored as given, with no
   * null check here.
   */
  private WebLoginViewModel_Factory(
      Provider<SpecialCloudIdRepository> specialCloudIdRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<InitialDownloaderRepository> initialDownloaderRepositoryProvider,
      Provider<PermissionsRepository> permissionsRepositoryProvider,
      Provider<DeepLinkRepository> deepLinkRepositoryProvider,
      Provider<AppNavigator> navigatorProvider,
      Provider<ResultNavigator> resultNavigatorProvider) {
    this.specialCloudIdRepositoryProvider = specialCloudIdRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.initialScreenRepositoryProvider = initialScreenRepositoryProvider;
    this.initialDownloaderRepositoryProvider = initialDownloaderRepositoryProvider;
    this.permissionsRepositoryProvider = permissionsRepositoryProvider;
    this.deepLinkRepositoryProvider = deepLinkRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.resultNavigatorProvider = resultNavigatorProvider;
  }

  @Override
  public WebLoginViewModel get() {
    // Providers are queried in constructor-parameter order, so any side effects of their get()
    // calls happen in this sequence. An exception from any provider propagates, and no view model
    // is built.
    return newInstance(specialCloudIdRepositoryProvider.get(), preferencesRepositoryProvider.get(), initialScreenRepositoryProvider.get(), initialDownloaderRepositoryProvider.get(), permissionsRepositoryProvider.get(), deepLinkRepositoryProvider.get(), navigatorProvider.get(), resultNavigatorProvider.get());
  }

  /**
   * Wraps the providers without calling any of them, so building the factory never triggers
   * construction of the repositories or navigators.
   */
  public static WebLoginViewModel_Factory create(
      Provider<SpecialCloudIdRepository> specialCloudIdRepositoryProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<InitialDownloaderRepository> initialDownloaderRepositoryProvider,
      Provider<PermissionsRepository> permissionsRepositoryProvider,
      Provider<DeepLinkRepository> deepLinkRepositoryProvider,
      Provider<AppNavigator> navigatorProvider,
      Provider<ResultNavigator> resultNavigatorProvider) {
    return new WebLoginViewModel_Factory(specialCloudIdRepositoryProvider, preferencesRepositoryProvider, initialScreenRepositoryProvider, initialDownloaderRepositoryProvider, permissionsRepositoryProvider, deepLinkRepositoryProvider, navigatorProvider, resultNavigatorProvider);
  }

  /**
   * Passes its arguments straight to the WebLoginViewModel constructor. The parameter order here
   * must match that constructor, including navigator coming before resultNavigator.
   */
  public static WebLoginViewModel newInstance(SpecialCloudIdRepository specialCloudIdRepository,
      PreferencesRepository preferencesRepository,
      InitialScreenRepository initialScreenRepository,
      InitialDownloaderRepository initialDownloaderRepository,
      PermissionsRepository permissionsRepository, DeepLinkRepository deepLinkRepository,
      AppNavigator navigator, ResultNavigator resultNavigator) {
    return new WebLoginViewModel(specialCloudIdRepository, preferencesRepository, initialScreenRepository, initialDownloaderRepository, permissionsRepository, deepLinkRepository, navigator, resultNavigator);
  }
}
