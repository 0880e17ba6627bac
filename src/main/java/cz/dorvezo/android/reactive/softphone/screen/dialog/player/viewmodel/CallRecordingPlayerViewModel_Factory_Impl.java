/*
 * Adapts CallRecordingPlayerViewModel_Factory to the view model's own Factory interface, so code
 * holding that interface can build a view model from a call log entry id alone. create forwards
 * the id to the delegate's get. The two static methods each wrap one new adapter in an
 * InstanceFactory so it can be injected as a provider.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.player.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class CallRecordingPlayerViewModel_Factory_Impl implements CallRecordingPlayerViewModel.Factory {
  private final CallRecordingPlayerViewModel_Factory delegateFactory;

  CallRecordingPlayerViewModel_Factory_Impl(CallRecordingPlayerViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  /**
   * Each call builds a fresh view model through the delegate, which resolves its providers again.
   */
  @Override
  public CallRecordingPlayerViewModel create(Long callLogEntryId) {
    return delegateFactory.get(callLogEntryId);
  }

  /**
   * Returns the adapter typed as a javax.inject Provider; the InstanceFactory holds the single
   * adapter built here.
   */
  public static Provider<CallRecordingPlayerViewModel.Factory> create(
      CallRecordingPlayerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new CallRecordingPlayerViewModel_Factory_Impl(delegateFactory));
  }

  /**
   * Same wrapping as create, but typed as dagger.internal.Provider for callers that use that
   * interface.
   */
  public static dagger.internal.Provider<CallRecordingPlayerViewModel.Factory> createFactoryProvider(
      CallRecordingPlayerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new CallRecordingPlayerViewModel_Factory_Impl(delegateFactory));
  }
}
