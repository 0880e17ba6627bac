/*
 * Hands out HomescreenConfigRepositoryMock objects, which need no constructor arguments, through a
 * single shared factory.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class HomescreenConfigRepositoryMock_Factory implements Factory<HomescreenConfigRepositoryMock> {
  @Override
  public HomescreenConfigRepositoryMock get() {
    return newInstance();
  }

  public static HomescreenConfigRepositoryMock_Factory create() {
    // The nested holder creates the factory once, on first access and thread-safely; get still
    // builds a new mock on each call.
    return InstanceHolder.INSTANCE;
  }

  public static HomescreenConfigRepositoryMock newInstance() {
    return new HomescreenConfigRepositoryMock();
  }

  private static final class InstanceHolder {
    static final HomescreenConfigRepositoryMock_Factory INSTANCE = new HomescreenConfigRepositoryMock_Factory();
  }
}
