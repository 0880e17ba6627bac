/*
 * Lets GroupViewModel_Factory stand in for WidgetViewModelFactory.GroupViewModelFactory: create
 * forwards the caller's coroutine scope and form entry to the delegate's get untouched, and the
 * static methods wrap one new adapter in an InstanceFactory-backed Provider.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory;

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.GroupViewModel;
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.GroupViewModel_Factory;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetGroup;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class WidgetViewModelFactory_GroupViewModelFactory_Impl implements WidgetViewModelFactory.GroupViewModelFactory {
  private final GroupViewModel_Factory delegateFactory;

  /**
   * Package-private; the final delegate field makes the adapter immutable once built.
   */
  WidgetViewModelFactory_GroupViewModelFactory_Impl(GroupViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public GroupViewModel create(CoroutineScope viewModelScope, FormsEntry<FormsWidgetGroup> data) {
    return delegateFactory.get(viewModelScope, data);
  }

  /**
   * Each call wraps a brand-new adapter around the given delegate; the returned Provider then
   * yields that adapter on every get.
   */
  public static Provider<WidgetViewModelFactory.GroupViewModelFactory> create(
      GroupViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new WidgetViewModelFactory_GroupViewModelFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<WidgetViewModelFactory.GroupViewModelFactory> createFactoryProvider(
      GroupViewModel_Factory delegateFactory) {
    // Identical to create apart from the declared Provider type.
    return InstanceFactory.create(new WidgetViewModelFactory_GroupViewModelFactory_Impl(delegateFactory));
  }
}
