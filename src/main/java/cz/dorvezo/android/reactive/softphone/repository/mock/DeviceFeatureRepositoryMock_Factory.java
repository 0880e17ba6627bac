/*
 * Provides DeviceFeatureRepositoryMock objects, which take no constructor arguments, through one
 * shared factory.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class DeviceFeatureRepositoryMock_Factory implements Factory<DeviceFeatureRepositoryMock> {
  @Override
  public DeviceFeatureRepositoryMock get() {
    return newInstance();
  }

  public static DeviceFeatureRepositoryMock_Factory create() {
    // The nested holder class creates the factory on first access, and the JVM makes that
    // initialization thread-safe.
    return InstanceHolder.INSTANCE;
  }

  public static DeviceFeatureRepositoryMock newInstance() {
    return new DeviceFeatureRepositoryMock();
  }

  private static final class InstanceHolder {
    static final DeviceFeatureRepositoryMock_Factory INSTANCE = new DeviceFeatureRepositoryMock_Factory();
  }
}
