/*
 * Adapts BrowserViewModel_Factory to BrowserViewModel's Factory interface, so a view model can be
 * built from a tab id alone. create forwards the id to the delegate's get, and the two static
 * methods wrap one new adapter in an InstanceFactory for injection as a provider.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.browser.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class BrowserViewModel_Factory_Impl implements BrowserViewModel.Factory {
  private final BrowserViewModel_Factory delegateFactory;

  BrowserViewModel_Factory_Impl(BrowserViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  /**
   * Each call produces a new view model from the delegate.
   */
  @Override
  public BrowserViewModel create(String tabId) {
    return delegateFactory.get(tabId);
  }

  /**
   * Returns the adapter as a javax.inject Provider.
   */
  public static Provider<BrowserViewModel.Factory> create(BrowserViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new BrowserViewModel_Factory_Impl(delegateFactory));
  }

  /**
   * Same wrapping as create, typed as dagger.internal.Provider for callers that use that
   * interface.
   */
  public static dagger.internal.Provider<BrowserViewModel.Factory> createFactoryProvider(
      BrowserViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new BrowserViewModel_Factory_Impl(delegateFactory));
  }
}
