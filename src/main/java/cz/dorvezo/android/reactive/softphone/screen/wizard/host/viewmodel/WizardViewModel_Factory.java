/*
 * Builds WizardViewModel instances for Dagger. create stores a repository provider and a navigator
 * provider. Each get call resolves both and passes them to newInstance, which runs the
 * constructor.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.host.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.reactive.softphone.repository.WizardRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WizardViewModel_Factory implements Factory<WizardViewModel> {
  /**
   * Held as providers, so the repository and navigator are looked up per get call, not when the
   * factory is made.
   */
  private final Provider<WizardRepository> wizardRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private WizardViewModel_Factory(Provider<WizardRepository> wizardRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    this.wizardRepositoryProvider = wizardRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public WizardViewModel get() {
    // Argument order must follow the constructor: the wizard repository first, then the navigator.
    return newInstance(wizardRepositoryProvider.get(), navigatorProvider.get());
  }

  public static WizardViewModel_Factory create(
      Provider<WizardRepository> wizardRepositoryProvider,
      Provider<AppNavigator> navigatorProvider) {
    return new WizardViewModel_Factory(wizardRepositoryProvider, navigatorProvider);
  }

  /**
   * Static path for callers already holding both dependencies, with no provider lookup.
   */
  public static WizardViewModel newInstance(WizardRepository wizardRepository,
      AppNavigator navigator) {
    return new WizardViewModel(wizardRepository, navigator);
  }
}
