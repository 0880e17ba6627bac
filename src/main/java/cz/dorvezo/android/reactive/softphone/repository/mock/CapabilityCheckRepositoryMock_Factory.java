/*
 * Supplies CapabilityCheckRepositoryMock objects, which take no constructor arguments, through a
 * single shared factory.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class CapabilityCheckRepositoryMock_Factory implements Factory<CapabilityCheckRepositoryMock> {
  @Override
  public CapabilityCheckRepositoryMock get() {
    return newInstance();
  }

  public static CapabilityCheckRepositoryMock_Factory create() {
    // Every caller receives the same factory object, held in a lazily loaded nested class; each
    // get still returns a new mock.
    return InstanceHolder.INSTANCE;
  }

  public static CapabilityCheckRepositoryMock newInstance() {
    return new CapabilityCheckRepositoryMock();
  }

  private static final class InstanceHolder {
    static final CapabilityCheckRepositoryMock_Factory INSTANCE = new CapabilityCheckRepositoryMock_Factory();
  }
}
