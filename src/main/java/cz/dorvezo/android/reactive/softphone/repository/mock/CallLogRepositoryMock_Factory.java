/*
 * Provides CallLogRepositoryMock objects, which have no dependencies, via a single shared factory
 * instance.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class CallLogRepositoryMock_Factory implements Factory<CallLogRepositoryMock> {
  @Override
  public CallLogRepositoryMock get() {
    return newInstance();
  }

  public static CallLogRepositoryMock_Factory create() {
    // The factory is shared, but the product is not: get constructs a new CallLogRepositoryMock
    // each time.
    return InstanceHolder.INSTANCE;
  }

  public static CallLogRepositoryMock newInstance() {
    return new CallLogRepositoryMock();
  }

  private static final class InstanceHolder {
    static final CallLogRepositoryMock_Factory INSTANCE = new CallLogRepositoryMock_Factory();
  }
}
