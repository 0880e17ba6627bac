/*
 * Adapts PersonDetailViewModel_Factory to the view model's Factory interface, where create(config)
 * forwards to the wrapped factory's get(config). Each static method wraps a new adapter in an
 * InstanceFactory, which hands back that one adapter on every get(). The two methods differ only
 * in which Provider type they declare.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel;

import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class PersonDetailViewModel_Factory_Impl implements PersonDetailViewModel.Factory {
  private final PersonDetailViewModel_Factory delegateFactory;

  /**
   * Package-private, so other callers obtain adapters through the static methods.
   */
  PersonDetailViewModel_Factory_Impl(PersonDetailViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public PersonDetailViewModel create(PersonDetailsPageData.DisplayConfig config) {
    return delegateFactory.get(config);
  }

  public static Provider<PersonDetailViewModel.Factory> create(
      PersonDetailViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PersonDetailViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<PersonDetailViewModel.Factory> createFactoryProvider(
      PersonDetailViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PersonDetailViewModel_Factory_Impl(delegateFactory));
  }
}
