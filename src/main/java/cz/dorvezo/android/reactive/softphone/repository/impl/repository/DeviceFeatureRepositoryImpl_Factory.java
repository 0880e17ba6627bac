package cz.dorvezo.android.reactive.softphone.repository.impl.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds DeviceFeatureRepositoryImpl instances for injection from a provided Context. create
 * stores the Context provider, and each get reads the provider and hands the Context to
 * newInstance.
 */
public final class DeviceFeatureRepositoryImpl_Factory implements Factory<DeviceFeatureRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private DeviceFeatureRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceFeatureRepositoryImpl get() {
    // A new repository is made on each call, and the Context provider is consulted each time.
    return newInstance(contextProvider.get());
  }

  public static DeviceFeatureRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new DeviceFeatureRepositoryImpl_Factory(contextProvider);
  }

  /**
   * Lets callers with a Context at hand build the repository directly, bypassing the provider.
   */
  public static DeviceFeatureRepositoryImpl newInstance(Context context) {
    return new DeviceFeatureRepositoryImpl(context);
  }
}
