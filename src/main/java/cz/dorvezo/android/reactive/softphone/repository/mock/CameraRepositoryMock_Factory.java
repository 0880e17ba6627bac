/*
 * Creates CameraRepositoryMock objects, which take no dependencies, from one shared factory.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class CameraRepositoryMock_Factory implements Factory<CameraRepositoryMock> {
  @Override
  public CameraRepositoryMock get() {
    return newInstance();
  }

  public static CameraRepositoryMock_Factory create() {
    // The holder class initializes the single factory lazily, and the JVM guards that
    // initialization against concurrent first calls.
    return InstanceHolder.INSTANCE;
  }

  public static CameraRepositoryMock newInstance() {
    return new CameraRepositoryMock();
  }

  private static final class InstanceHolder {
    static final CameraRepositoryMock_Factory INSTANCE = new CameraRepositoryMock_Factory();
  }
}
