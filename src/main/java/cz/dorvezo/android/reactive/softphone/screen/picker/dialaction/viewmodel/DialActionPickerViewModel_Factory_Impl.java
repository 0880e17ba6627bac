/*
 * Adapts DialActionPickerViewModel_Factory to the DialActionPickerViewModel.Factory interface. The
 * instance create method forwards the request to the delegate's get, and the static methods wrap a
 * new adapter in an InstanceFactory so Dagger can hand it out as a provider.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.dialaction.viewmodel;

import cz.dorvezo.android.routes.PersonDetailsRequest;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DialActionPickerViewModel_Factory_Impl implements DialActionPickerViewModel.Factory  {
  private final DialActionPickerViewModel_Factory delegateFactory;

  DialActionPickerViewModel_Factory_Impl(DialActionPickerViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public DialActionPickerViewModel create(PersonDetailsRequest personRequest) {
    return delegateFactory.get(personRequest);
  }

  public static Provider<DialActionPickerViewModel.Factory> create(
      DialActionPickerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new DialActionPickerViewModel_Factory_Impl(delegateFactory));
  }

  // Same as the static create, but typed as dagger.internal.Provider rather than
  // javax.inject.Provider; each call builds a new adapter.
  public static dagger.internal.Provider<DialActionPickerViewModel.Factory> createFactoryProvider(
      DialActionPickerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new DialActionPickerViewModel_Factory_Impl(delegateFactory));
  }
}
