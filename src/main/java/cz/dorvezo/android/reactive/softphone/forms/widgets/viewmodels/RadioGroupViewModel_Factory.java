/*
 * Builds RadioGroupViewModel objects. The caller supplies the coroutine scope and radio form entry
 * to get(), and the factory adds a WidgetViewModelFactoryProvider pulled from the provider handed
 * to create().
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryProvider;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetRadio;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class RadioGroupViewModel_Factory {
  private final Provider<WidgetViewModelFactoryProvider> widgetViewModelFactoryProvider;

  private RadioGroupViewModel_Factory(
      Provider<WidgetViewModelFactoryProvider> widgetViewModelFactoryProvider) {
    this.widgetViewModelFactoryProvider = widgetViewModelFactoryProvider;
  }

  /**
   * Queries the provider per call rather than caching its result, so the factory holds only the
   * provider reference.
   */
  public RadioGroupViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetRadio> widget) {
    return newInstance(coroutineScope, widget, widgetViewModelFactoryProvider.get());
  }

  public static RadioGroupViewModel_Factory create(
      Provider<WidgetViewModelFactoryProvider> widgetViewModelFactoryProvider) {
    return new RadioGroupViewModel_Factory(widgetViewModelFactoryProvider);
  }

  /**
   * Constructor path that takes all three values directly; get() delegates here after resolving
   * the provider.
   */
  public static RadioGroupViewModel newInstance(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetRadio> widget, WidgetViewModelFactoryProvider widgetViewModelFactory) {
    return new RadioGroupViewModel(coroutineScope, widget, widgetViewModelFactory);
  }
}
