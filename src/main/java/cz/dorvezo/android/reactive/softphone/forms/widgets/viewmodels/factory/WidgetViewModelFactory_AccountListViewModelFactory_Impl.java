/*
 * Adapts AccountListViewModel_Factory to the WidgetViewModelFactory.AccountListViewModelFactory
 * interface: the instance create forwards scope and form entry unchanged to the delegate's get,
 * and the two static methods each wrap a new adapter in an InstanceFactory, typed as
 * javax.inject.Provider or as dagger.internal.Provider.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory;

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.AccountListViewModel;
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.AccountListViewModel_Factory;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetAccountList;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class WidgetViewModelFactory_AccountListViewModelFactory_Impl implements WidgetViewModelFactory.AccountListViewModelFactory {
  private final AccountListViewModel_Factory delegateFactory;

  /**
   * Package-private, so outside this package the adapter is reached only through the static
   * methods.
   */
  WidgetViewModelFactory_AccountListViewModelFactory_Impl(
      AccountListViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AccountListViewModel create(CoroutineScope viewModelScope, FormsEntry<FormsWidgetAccountList> data) {
    return delegateFactory.get(viewModelScope, data);
  }

  public static Provider<WidgetViewModelFactory.AccountListViewModelFactory> create(
      AccountListViewModel_Factory delegateFactory) {
    // InstanceFactory hands back this one adapter on every get, so all users of the returned
    // Provider share it.
    return InstanceFactory.create(new WidgetViewModelFactory_AccountListViewModelFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<WidgetViewModelFactory.AccountListViewModelFactory> createFactoryProvider(
      AccountListViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new WidgetViewModelFactory_AccountListViewModelFactory_Impl(delegateFactory));
  }
}
