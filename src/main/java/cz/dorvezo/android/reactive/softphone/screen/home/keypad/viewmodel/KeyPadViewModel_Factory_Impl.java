/*
 * Adapts KeyPadViewModel_Factory to the KeyPadViewModel.Factory interface. Callers ask for a view
 * model by tab id, and the repository lookups stay inside the delegate.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.keypad.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class KeyPadViewModel_Factory_Impl implements KeyPadViewModel.Factory {
  private final KeyPadViewModel_Factory delegateFactory;

  KeyPadViewModel_Factory_Impl(KeyPadViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public KeyPadViewModel create(String tabId) {
    return delegateFactory.get(tabId);
  }

  /**
   * Both static methods wrap one new adapter in an InstanceFactory, whose get always returns that
   * adapter. They differ only in the Provider type they return.
   */
  public static Provider<KeyPadViewModel.Factory> create(KeyPadViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new KeyPadViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<KeyPadViewModel.Factory> createFactoryProvider(KeyPadViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new KeyPadViewModel_Factory_Impl(delegateFactory));
  }
}
