/*
 * Builds FormsViewModel instances for the Dagger graph: create stores a provider for the widget
 * view-model factory provider and one for FormsRepository, and each get call pulls both and passes
 * them to newInstance, which calls the constructor in that order.
 */
package cz.dorvezo.android.reactive.softphone.screen.settings.viewmodel;

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryProvider;
import cz.dorvezo.android.reactive.softphone.repository.FormsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FormsViewModel_Factory implements Factory<FormsViewModel> {
  private final Provider<WidgetViewModelFactoryProvider> factoryProvider;

  private final Provider<FormsRepository> formsRepositoryProvider;

  private FormsViewModel_Factory(Provider<WidgetViewModelFactoryProvider> factoryProvider,
      Provider<FormsRepository> formsRepositoryProvider) {
    this.factoryProvider = factoryProvider;
    this.formsRepositoryProvider = formsRepositoryProvider;
  }

  @Override
  public FormsViewModel get() {
    // Each call queries both providers again and caches nothing, so sharing depends on the
    // providers' scoping.
    return newInstance(factoryProvider.get(), formsRepositoryProvider.get());
  }

  public static FormsViewModel_Factory create(
      Provider<WidgetViewModelFactoryProvider> factoryProvider,
      Provider<FormsRepository> formsRepositoryProvider) {
    return new FormsViewModel_Factory(factoryProvider, formsRepositoryProvider);
  }

  /**
   * Builds the view model directly from dependencies that are already at hand, without providers.
   */
  public static FormsViewModel newInstance(WidgetViewModelFactoryProvider factory,
      FormsRepository formsRepository) {
    return new FormsViewModel(factory, formsRepository);
  }
}
