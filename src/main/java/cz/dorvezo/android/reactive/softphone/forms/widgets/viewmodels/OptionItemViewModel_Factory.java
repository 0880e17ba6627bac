/*
 * Builds OptionItemViewModel objects. get() combines the caller's coroutine scope and option form
 * entry with a WidgetViewModelFactoryProvider taken from the provider given to create(), then
 * constructs the view model through newInstance().
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryProvider;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetOption;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class OptionItemViewModel_Factory {
  private final Provider<WidgetViewModelFactoryProvider> widgetViewModelFactoryProvider;

  private OptionItemViewModel_Factory(
      Provider<WidgetViewModelFactoryProvider> widgetViewModelFactoryProvider) {
    this.widgetViewModelFactoryProvider = widgetViewModelFactoryProvider;
  }

  /**
   * Resolves the provider anew on every call; the factory keeps no reference to the resolved
   * WidgetViewModelFactoryProvider between calls.
   */
  public OptionItemViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetOption> widget) {
    return newInstance(coroutineScope, widget, widgetViewModelFactoryProvider.get());
  }

  public static OptionItemViewModel_Factory create(
      Provider<WidgetViewModelFactoryProvider> widgetViewModelFactoryProvider) {
    return new OptionItemViewModel_Factory(widgetViewModelFactoryProvider);
  }

  /**
   * Direct constructor path for callers holding all three values, bypassing the provider.
   */
  public static OptionItemViewModel newInstance(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetOption> widget, WidgetViewModelFactoryProvider widgetViewModelFactory) {
    return new OptionItemViewModel(coroutineScope, widget, widgetViewModelFactory);
  }
}
