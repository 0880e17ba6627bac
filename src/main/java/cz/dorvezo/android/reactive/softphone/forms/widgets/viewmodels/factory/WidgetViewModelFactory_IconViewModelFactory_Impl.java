/*
 * Bridges IconViewModel_Factory to WidgetViewModelFactory.IconViewModelFactory: create sends its
 * scope and form entry unchanged to the delegate's get, and the two static methods each put a
 * newly built adapter inside an InstanceFactory, one typed as javax.inject.Provider, the other as
 * dagger.internal.Provider.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory;

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.IconViewModel;
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.IconViewModel_Factory;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetIcon;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class WidgetViewModelFactory_IconViewModelFactory_Impl implements WidgetViewModelFactory.IconViewModelFactory {
  private final IconViewModel_Factory delegateFactory;

  /**
   * Visible only within this package, so the static methods are the way in from outside.
   */
  WidgetViewModelFactory_IconViewModelFactory_Impl(IconViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public IconViewModel create(CoroutineScope viewModelScope, FormsEntry<FormsWidgetIcon> data) {
    return delegateFactory.get(viewModelScope, data);
  }

  public static Provider<WidgetViewModelFactory.IconViewModelFactory> create(
      IconViewModel_Factory delegateFactory) {
    // InstanceFactory gives back this single adapter on every get, so repeated lookups share one
    // adapter and delegate.
    return InstanceFactory.create(new WidgetViewModelFactory_IconViewModelFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<WidgetViewModelFactory.IconViewModelFactory> createFactoryProvider(
      IconViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new WidgetViewModelFactory_IconViewModelFactory_Impl(delegateFactory));
  }
}
