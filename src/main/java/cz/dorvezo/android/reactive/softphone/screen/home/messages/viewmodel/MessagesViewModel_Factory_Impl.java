/*
 * Adapts MessagesViewModel_Factory to the MessagesViewModel.Factory interface. create(tabId)
 * forwards to the delegate's get, which adds the injected repository.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.messages.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class MessagesViewModel_Factory_Impl implements MessagesViewModel.Factory {
  private final MessagesViewModel_Factory delegateFactory;

  MessagesViewModel_Factory_Impl(MessagesViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public MessagesViewModel create(String tabId) {
    return delegateFactory.get(tabId);
  }

  /**
   * Each static method wraps a fresh adapter in an InstanceFactory, whose get returns that one
   * adapter. The two methods differ only in which Provider type they return.
   */
  public static Provider<MessagesViewModel.Factory> create(MessagesViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new MessagesViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<MessagesViewModel.Factory> createFactoryProvider(MessagesViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new MessagesViewModel_Factory_Impl(delegateFactory));
  }
}
