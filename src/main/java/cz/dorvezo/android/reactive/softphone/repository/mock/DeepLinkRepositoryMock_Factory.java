/*
 * Hands out DeepLinkRepositoryMock objects, which need no dependencies, from a single shared
 * factory.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class DeepLinkRepositoryMock_Factory implements Factory<DeepLinkRepositoryMock> {
  @Override
  public DeepLinkRepositoryMock get() {
    return newInstance();
  }

  public static DeepLinkRepositoryMock_Factory create() {
    // The lazily loaded holder gives every caller the same factory, while each get builds a new
    // mock.
    return InstanceHolder.INSTANCE;
  }

  public static DeepLinkRepositoryMock newInstance() {
    return new DeepLinkRepositoryMock();
  }

  private static final class InstanceHolder {
    static final DeepLinkRepositoryMock_Factory INSTANCE = new DeepLinkRepositoryMock_Factory();
  }
}
