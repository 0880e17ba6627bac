/*
 * Adapts QuickDialEditViewModel_Factory to the QuickDialEditViewModel.Factory interface by
 * forwarding create(quickDialId) to its get method. Each static method builds a new adapter and
 * wraps it in InstanceFactory, one typed as javax.inject.Provider and one as
 * dagger.internal.Provider.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class QuickDialEditViewModel_Factory_Impl implements QuickDialEditViewModel.Factory {
  private final QuickDialEditViewModel_Factory delegateFactory;

  QuickDialEditViewModel_Factory_Impl(QuickDialEditViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public QuickDialEditViewModel create(String quickDialId) {
    return delegateFactory.get(quickDialId);
  }

  /**
   * Each call makes a separate adapter.
   */
  public static Provider<QuickDialEditViewModel.Factory> create(
      QuickDialEditViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new QuickDialEditViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<QuickDialEditViewModel.Factory> createFactoryProvider(
      QuickDialEditViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new QuickDialEditViewModel_Factory_Impl(delegateFactory));
  }
}
