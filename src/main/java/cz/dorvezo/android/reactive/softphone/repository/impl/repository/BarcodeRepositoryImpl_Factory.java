/*
 * Builds BarcodeRepositoryImpl objects for injection. It needs no dependencies, so create hands
 * out one shared factory, and each get constructs a new repository.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository;

import dagger.internal.Factory;

public final class BarcodeRepositoryImpl_Factory implements Factory<BarcodeRepositoryImpl> {
  @Override
  public BarcodeRepositoryImpl get() {
    return newInstance();
  }

  public static BarcodeRepositoryImpl_Factory create() {
    // The same factory object comes back on every call, whereas get creates a new
    // BarcodeRepositoryImpl on each call.
    return InstanceHolder.INSTANCE;
  }

  public static BarcodeRepositoryImpl newInstance() {
    return new BarcodeRepositoryImpl();
  }

  /**
   * Holder class makes the factory on first use; JVM class initialization runs that creation only
   * once.
   */
  private static final class InstanceHolder {
    static final BarcodeRepositoryImpl_Factory INSTANCE = new BarcodeRepositoryImpl_Factory();
  }
}
