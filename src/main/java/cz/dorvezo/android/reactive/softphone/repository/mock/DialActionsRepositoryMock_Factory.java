/*
 * Creates DialActionsRepositoryMock objects, which have no dependencies, from a single shared
 * factory.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class DialActionsRepositoryMock_Factory implements Factory<DialActionsRepositoryMock> {
  @Override
  public DialActionsRepositoryMock get() {
    return newInstance();
  }

  public static DialActionsRepositoryMock_Factory create() {
    // The same factory is returned every time through the lazy holder, but get builds a new mock
    // on each call.
    return InstanceHolder.INSTANCE;
  }

  public static DialActionsRepositoryMock newInstance() {
    return new DialActionsRepositoryMock();
  }

  private static final class InstanceHolder {
    static final DialActionsRepositoryMock_Factory INSTANCE = new DialActionsRepositoryMock_Factory();
  }
}
