/*
 * Presents FilePickerViewModel_Factory as a WidgetViewModelFactory.FilePickerViewModelFactory: the
 * interface method create hands its scope and form entry unchanged to the delegate's get, and each
 * static method builds a fresh adapter and wraps it in an InstanceFactory, which returns that same
 * adapter on every get.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.factory;

import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.FilePickerViewModel;
import cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels.FilePickerViewModel_Factory;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetFilePicker;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class WidgetViewModelFactory_FilePickerViewModelFactory_Impl implements WidgetViewModelFactory.FilePickerViewModelFactory {
  private final FilePickerViewModel_Factory delegateFactory;

  /**
   * Package-private constructor; the delegate is stored once and never replaced, so each adapter
   * always forwards to the same FilePickerViewModel_Factory.
   */
  WidgetViewModelFactory_FilePickerViewModelFactory_Impl(
      FilePickerViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public FilePickerViewModel create(CoroutineScope viewModelScope, FormsEntry<FormsWidgetFilePicker> data) {
    return delegateFactory.get(viewModelScope, data);
  }

  public static Provider<WidgetViewModelFactory.FilePickerViewModelFactory> create(
      FilePickerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new WidgetViewModelFactory_FilePickerViewModelFactory_Impl(delegateFactory));
  }

  /**
   * Returns the dagger.internal.Provider form, while the static create returns the
   * javax.inject.Provider form; calling either twice yields two separate adapters.
   */
  public static dagger.internal.Provider<WidgetViewModelFactory.FilePickerViewModelFactory> createFactoryProvider(
      FilePickerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new WidgetViewModelFactory_FilePickerViewModelFactory_Impl(delegateFactory));
  }
}
