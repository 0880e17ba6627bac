/*
 * Produces ClipboardRepositoryMock objects, which need no dependencies, from one shared factory.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class ClipboardRepositoryMock_Factory implements Factory<ClipboardRepositoryMock> {
  @Override
  public ClipboardRepositoryMock get() {
    return newInstance();
  }

  public static ClipboardRepositoryMock_Factory create() {
    // The nested holder creates the factory on first access, thread-safely, and later calls return
    // that same factory.
    return InstanceHolder.INSTANCE;
  }

  public static ClipboardRepositoryMock newInstance() {
    return new ClipboardRepositoryMock();
  }

  private static final class InstanceHolder {
    static final ClipboardRepositoryMock_Factory INSTANCE = new ClipboardRepositoryMock_Factory();
  }
}
