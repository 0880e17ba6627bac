/*
 * Adapts PersonCallHistoryViewModel_Factory to the view model's Factory interface, where
 * create(request) delegates to the wrapped factory's get(request). Both static methods wrap one
 * new adapter in an InstanceFactory, which returns that same adapter on every get(). They differ
 * only in which Provider type they return.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel;

import cz.dorvezo.android.routes.PersonDetailsRequest;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class PersonCallHistoryViewModel_Factory_Impl implements PersonCallHistoryViewModel.Factory {
  private final PersonCallHistoryViewModel_Factory delegateFactory;

  /**
   * Package-private, so other callers go through the static methods.
   */
  PersonCallHistoryViewModel_Factory_Impl(PersonCallHistoryViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public PersonCallHistoryViewModel create(PersonDetailsRequest personRequest) {
    return delegateFactory.get(personRequest);
  }

  public static Provider<PersonCallHistoryViewModel.Factory> create(
      PersonCallHistoryViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PersonCallHistoryViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<PersonCallHistoryViewModel.Factory> createFactoryProvider(
      PersonCallHistoryViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PersonCallHistoryViewModel_Factory_Impl(delegateFactory));
  }
}
