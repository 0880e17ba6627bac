/*
 * Builds SelectViewModel objects: get takes the per-widget coroutine scope and form entry from the
 * caller and adds a WidgetViewModelFactoryProvider drawn from the stored Provider, while create
 * and newInstance offer the same steps as static calls.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryProvider;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSelect;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SelectViewModel_Factory {
  /**
   * Held as a Provider rather than the object itself, so the lookup waits until get runs and the
   * dependency need not exist yet when this factory is built.
   */
  private final Provider<WidgetViewModelFactoryProvider> factoryProvider;

  private SelectViewModel_Factory(Provider<WidgetViewModelFactoryProvider> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public SelectViewModel get(CoroutineScope viewModelScope, FormsEntry<FormsWidgetSelect> data) {
    return newInstance(viewModelScope, data, factoryProvider.get());
  }

  public static SelectViewModel_Factory create(
      Provider<WidgetViewModelFactoryProvider> factoryProvider) {
    return new SelectViewModel_Factory(factoryProvider);
  }

  public static SelectViewModel newInstance(CoroutineScope viewModelScope,
      FormsEntry<FormsWidgetSelect> data, WidgetViewModelFactoryProvider widgetViewModelFactoryProvider) {
    return new SelectViewModel(viewModelScope, data, widgetViewModelFactoryProvider);
  }
}
