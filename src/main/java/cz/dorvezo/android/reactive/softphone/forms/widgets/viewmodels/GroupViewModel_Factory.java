/*
 * Builds GroupViewModel objects. get() takes the coroutine scope and the group form entry from the
 * caller and adds a WidgetViewModelFactoryProvider obtained from the provider handed to create().
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory.WidgetViewModelFactoryProvider;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetGroup;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class GroupViewModel_Factory {
  private final Provider<WidgetViewModelFactoryProvider> widgetViewModelFactoryProvider;

  private GroupViewModel_Factory(
      Provider<WidgetViewModelFactoryProvider> widgetViewModelFactoryProvider) {
    this.widgetViewModelFactoryProvider = widgetViewModelFactoryProvider;
  }

  /**
   * The provider is queried on every call rather than once at construction, so the factory itself
   * holds only the provider.
   */
  public GroupViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetGroup> widget) {
    return newInstance(coroutineScope, widget, widgetViewModelFactoryProvider.get());
  }

  public static GroupViewModel_Factory create(
      Provider<WidgetViewModelFactoryProvider> widgetViewModelFactoryProvider) {
    return new GroupViewModel_Factory(widgetViewModelFactoryProvider);
  }

  /**
   * Direct path that takes all three values; get() delegates here after resolving the provider.
   */
  public static GroupViewModel newInstance(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetGroup> widget, WidgetViewModelFactoryProvider widgetViewModelFactory) {
    return new GroupViewModel(coroutineScope, widget, widgetViewModelFactory);
  }
}
