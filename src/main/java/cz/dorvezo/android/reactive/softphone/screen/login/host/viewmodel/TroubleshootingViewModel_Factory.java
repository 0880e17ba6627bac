/*
 * Builds TroubleshootingViewModel from a route-supplied error dialog value plus an injected
 * initial-screen repository and navigator. It does not implement Dagger's Factory, because get
 * needs the error argument at call time, and TroubleshootingViewModel_Factory_Impl wraps it to
 * serve the assisted Factory interface.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository;
import cz.dorvezo.android.routes.ReactiveRoutes;

import dagger.internal.Provider;

public final class TroubleshootingViewModel_Factory {
  private final Provider<InitialScreenRepository> initialScreenRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private TroubleshootingViewModel_Factory(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    this.initialScreenRepositoryProvider = initialScreenRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public TroubleshootingViewModel get(ReactiveRoutes.Login.ErrorDialog error) {
    // The error is passed through unchanged, and both providers are queried on every call. Each
    // view model therefore gets its own error while sharing whatever scope the providers give.
    return newInstance(error, initialScreenRepositoryProvider.get(), navigatorProvider.get());
  }

  public static TroubleshootingViewModel_Factory create(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    return new TroubleshootingViewModel_Factory(initialScreenRepositoryProvider, navigatorProvider);
  }

  public static TroubleshootingViewModel newInstance(ReactiveRoutes.Login.ErrorDialog error,
      InitialScreenRepository initialScreenRepository, AppNavigator navigator) {
    return new TroubleshootingViewModel(error, initialScreenRepository, navigator);
  }
}
