/*
 * Adapts AgeVerificationViewModel_Factory to the AgeVerificationViewModel.Factory interface, so
 * create(dependencies) simply delegates to the wrapped factory's get. Its two static methods wrap
 * a new adapter in InstanceFactory, one typed as javax.inject.Provider and one as
 * dagger.internal.Provider.
 */
package cz.dorvezo.agesignals.ui;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class AgeVerificationViewModel_Factory_Impl implements AgeVerificationViewModel.Factory {
  private final AgeVerificationViewModel_Factory delegateFactory;

  AgeVerificationViewModel_Factory_Impl(AgeVerificationViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public AgeVerificationViewModel create(AgeVerificationViewModel.Dependencies dependencies) {
    return delegateFactory.get(dependencies);
  }

  /**
   * Each call builds a new adapter, and the returned provider then hands back that same adapter
   * instance every time.
   */
  public static Provider<AgeVerificationViewModel.Factory> create(
      AgeVerificationViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new AgeVerificationViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<AgeVerificationViewModel.Factory> createFactoryProvider(
      AgeVerificationViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new AgeVerificationViewModel_Factory_Impl(delegateFactory));
  }
}
