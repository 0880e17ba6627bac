/*
 * Wraps ButtonViewModel_Factory so it can serve as WidgetViewModelFactory.ButtonViewModelFactory;
 * create passes the coroutine scope and form entry straight to the delegate's get, and the static
 * methods return a Provider holding one new adapter.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory;

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.ButtonViewModel;
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.ButtonViewModel_Factory;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetButton;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class WidgetViewModelFactory_ButtonViewModelFactory_Impl implements WidgetViewModelFactory.ButtonViewModelFactory {
  private final ButtonViewModel_Factory delegateFactory;

  /**
   * Not public; callers outside the package get an adapter only from create or
   * createFactoryProvider.
   */
  WidgetViewModelFactory_ButtonViewModelFactory_Impl(ButtonViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ButtonViewModel create(CoroutineScope viewModelScope, FormsEntry<FormsWidgetButton> data) {
    return delegateFactory.get(viewModelScope, data);
  }

  /**
   * Overloads the instance create by parameter count: one argument yields a Provider, two yield a
   * view model.
   */
  public static Provider<WidgetViewModelFactory.ButtonViewModelFactory> create(
      ButtonViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new WidgetViewModelFactory_ButtonViewModelFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<WidgetViewModelFactory.ButtonViewModelFactory> createFactoryProvider(
      ButtonViewModel_Factory delegateFactory) {
    // Same body as create, differing only in the Provider type it returns.
    return InstanceFactory.create(new WidgetViewModelFactory_ButtonViewModelFactory_Impl(delegateFactory));
  }
}
