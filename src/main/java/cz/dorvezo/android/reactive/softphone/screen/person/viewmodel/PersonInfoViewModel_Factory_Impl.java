/*
 * Adapts PersonInfoViewModel_Factory to the PersonInfoViewModel.Factory interface. The interface's
 * create method just forwards the PersonDetailsRequest to the delegate's get. The two static
 * methods each wrap a new adapter in InstanceFactory, so every call to the returned provider
 * yields that same adapter.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel;

import cz.dorvezo.android.routes.PersonDetailsRequest;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class PersonInfoViewModel_Factory_Impl implements PersonInfoViewModel.Factory {
  private final PersonInfoViewModel_Factory delegateFactory;

  PersonInfoViewModel_Factory_Impl(PersonInfoViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public PersonInfoViewModel create(PersonDetailsRequest personRequest) {
    return delegateFactory.get(personRequest);
  }

  public static Provider<PersonInfoViewModel.Factory> create(
      PersonInfoViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PersonInfoViewModel_Factory_Impl(delegateFactory));
  }

  /**
   * Same result as create, typed as dagger.internal.Provider instead of javax.inject.Provider.
   */
  public static dagger.internal.Provider<PersonInfoViewModel.Factory> createFactoryProvider(
      PersonInfoViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PersonInfoViewModel_Factory_Impl(delegateFactory));
  }
}
