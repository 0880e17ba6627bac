/*
 * Builds DebugPreferencesViewModel objects through Dagger's Factory interface. create stores a
 * PreferencesRepository provider and an AppNavigator provider. Each get call asks both providers
 * for a value and passes them, in constructor order, to newInstance, which calls the view model
 * constructor.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.preferences.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DebugPreferencesViewModel_Factory implements Factory<DebugPreferencesViewModel> {
  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private DebugPreferencesViewModel_Factory(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public DebugPreferencesViewModel get() {
    // The providers are queried on every call, so each get returns a new view model. Whether the
    // repository and navigator are shared depends on their bindings.
    return newInstance(preferencesRepositoryProvider.get(), navigatorProvider.get());
  }

  public static DebugPreferencesViewModel_Factory create(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    return new DebugPreferencesViewModel_Factory(preferencesRepositoryProvider, navigatorProvider);
  }

  /**
   * Static, so callers that already hold both dependencies can build the view model without
   * providers.
   */
  public static DebugPreferencesViewModel newInstance(PreferencesRepository preferencesRepository,
      AppNavigator navigator) {
    return new DebugPreferencesViewModel(preferencesRepository, navigator);
  }
}
