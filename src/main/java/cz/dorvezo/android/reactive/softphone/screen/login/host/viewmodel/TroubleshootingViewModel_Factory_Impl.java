/*
 * Adapts TroubleshootingViewModel_Factory to the TroubleshootingViewModel.Factory interface, so
 * callers pass only the error dialog and the delegate fills in the injected dependencies.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel;

import cz.dorvezo.android.routes.ReactiveRoutes;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class TroubleshootingViewModel_Factory_Impl implements TroubleshootingViewModel.Factory {
  private final TroubleshootingViewModel_Factory delegateFactory;

  TroubleshootingViewModel_Factory_Impl(TroubleshootingViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public TroubleshootingViewModel create(ReactiveRoutes.Login.ErrorDialog error) {
    // Every call yields a new view model from the delegate.
    return delegateFactory.get(error);
  }

  public static Provider<TroubleshootingViewModel.Factory> create(
      TroubleshootingViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new TroubleshootingViewModel_Factory_Impl(delegateFactory));
  }

  /**
   * This does the same as create but is typed with Dagger's own Provider. Both wrap one fixed Impl
   * instance, so every get returns that same object.
   */
  public static dagger.internal.Provider<TroubleshootingViewModel.Factory> createFactoryProvider(
      TroubleshootingViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new TroubleshootingViewModel_Factory_Impl(delegateFactory));
  }
}
