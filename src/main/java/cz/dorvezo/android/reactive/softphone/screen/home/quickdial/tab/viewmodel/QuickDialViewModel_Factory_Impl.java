/*
 * Adapts QuickDialViewModel_Factory to QuickDialViewModel.Factory so that create(tabId) forwards
 * to get. Both static methods build a new adapter wrapped in InstanceFactory; they differ only in
 * returning javax.inject.Provider or dagger.internal.Provider.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.tab.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class QuickDialViewModel_Factory_Impl implements QuickDialViewModel.Factory {
  private final QuickDialViewModel_Factory delegateFactory;

  /**
   * Package-private, so outside this package the adapter is obtained only through the static
   * methods.
   */
  QuickDialViewModel_Factory_Impl(QuickDialViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public QuickDialViewModel create(String tabId) {
    return delegateFactory.get(tabId);
  }

  public static Provider<QuickDialViewModel.Factory> create(
      QuickDialViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new QuickDialViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<QuickDialViewModel.Factory> createFactoryProvider(
      QuickDialViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new QuickDialViewModel_Factory_Impl(delegateFactory));
  }
}
