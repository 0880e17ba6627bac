/*
 * Lets code that knows only CallHistoryViewModel.Factory build a view model from a tab id by
 * delegating to CallHistoryViewModel_Factory.get. Both static methods return an InstanceFactory
 * around one new adapter, so the provider they return hands out that same adapter each time.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class CallHistoryViewModel_Factory_Impl implements CallHistoryViewModel.Factory {
  private final CallHistoryViewModel_Factory delegateFactory;

  CallHistoryViewModel_Factory_Impl(CallHistoryViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CallHistoryViewModel create(String tabId) {
    return delegateFactory.get(tabId);
  }

  public static Provider<CallHistoryViewModel.Factory> create(
      CallHistoryViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new CallHistoryViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<CallHistoryViewModel.Factory> createFactoryProvider(
      CallHistoryViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new CallHistoryViewModel_Factory_Impl(delegateFactory));
  }
}
