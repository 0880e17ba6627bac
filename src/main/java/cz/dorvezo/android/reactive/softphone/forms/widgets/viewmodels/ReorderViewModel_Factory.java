/*
 * Builds ReorderViewModel objects by pairing the caller's coroutine scope and reorder form entry
 * with a WidgetViewModelFactoryProvider taken from the provider passed to create().
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryProvider;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetReorder;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ReorderViewModel_Factory {
  private final Provider<WidgetViewModelFactoryProvider> widgetViewModelFactoryProvider;

  private ReorderViewModel_Factory(
      Provider<WidgetViewModelFactoryProvider> widgetViewModelFactoryProvider) {
    this.widgetViewModelFactoryProvider = widgetViewModelFactoryProvider;
  }

  /**
   * Asks the provider for a value on every call, so nothing resolved is kept inside the factory
   * between calls.
   */
  public ReorderViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetReorder> widget) {
    return newInstance(coroutineScope, widget, widgetViewModelFactoryProvider.get());
  }

  public static ReorderViewModel_Factory create(
      Provider<WidgetViewModelFactoryProvider> widgetViewModelFactoryProvider) {
    return new ReorderViewModel_Factory(widgetViewModelFactoryProvider);
  }

  /**
   * Static path for callers that already hold a WidgetViewModelFactoryProvider; it skips the
   * provider.
   */
  public static ReorderViewModel newInstance(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetReorder> widget, WidgetViewModelFactoryProvider widgetViewModelFactory) {
    return new ReorderViewModel(coroutineScope, widget, widgetViewModelFactory);
  }
}
