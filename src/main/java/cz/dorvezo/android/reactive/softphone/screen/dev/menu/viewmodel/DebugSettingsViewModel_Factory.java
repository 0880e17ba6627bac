/*
 * Builds DebugSettingsViewModel objects through Dagger's Factory interface. create stores a
 * LocaleRepository provider and an AppNavigator provider. Each get call asks both providers for a
 * value and passes them to newInstance, which calls the view model constructor.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.menu.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.reactive.softphone.repository.LocaleRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DebugSettingsViewModel_Factory implements Factory<DebugSettingsViewModel> {
  private final Provider<LocaleRepository> localeRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private DebugSettingsViewModel_Factory(
      Provider<LocaleRepository> localeRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    this.localeRepositoryProvider = localeRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public DebugSettingsViewModel get() {
    // The providers are queried on every call, so each get returns a new view model. Whether its
    // dependencies are shared depends on how they are bound elsewhere.
    return newInstance(localeRepositoryProvider.get(), navigatorProvider.get());
  }

  public static DebugSettingsViewModel_Factory create(
      Provider<LocaleRepository> localeRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    return new DebugSettingsViewModel_Factory(localeRepositoryProvider, navigatorProvider);
  }

  /**
   * Static, so code that already holds both dependencies can build the view model without any
   * providers.
   */
  public static DebugSettingsViewModel newInstance(LocaleRepository localeRepository,
      AppNavigator navigator) {
    return new DebugSettingsViewModel(localeRepository, navigator);
  }
}
