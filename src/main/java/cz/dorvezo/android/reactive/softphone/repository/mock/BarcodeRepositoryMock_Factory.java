/*
 * Hands out new BarcodeRepositoryMock objects, which need no dependencies, from one shared
 * factory.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class BarcodeRepositoryMock_Factory implements Factory<BarcodeRepositoryMock> {
  @Override
  public BarcodeRepositoryMock get() {
    return newInstance();
  }

  public static BarcodeRepositoryMock_Factory create() {
    // The holder class is loaded on first use, so the single factory is created lazily and safely
    // across threads.
    return InstanceHolder.INSTANCE;
  }

  public static BarcodeRepositoryMock newInstance() {
    return new BarcodeRepositoryMock();
  }

  private static final class InstanceHolder {
    static final BarcodeRepositoryMock_Factory INSTANCE = new BarcodeRepositoryMock_Factory();
  }
}
