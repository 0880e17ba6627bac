/*
 * Supplies ConversationsRepositoryMock objects, which take no dependencies, via one shared factory
 * instance.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class ConversationsRepositoryMock_Factory implements Factory<ConversationsRepositoryMock> {
  @Override
  public ConversationsRepositoryMock get() {
    return newInstance();
  }

  public static ConversationsRepositoryMock_Factory create() {
    // The holder class initializes the single factory lazily and thread-safely; each get still
    // constructs a new mock.
    return InstanceHolder.INSTANCE;
  }

  public static ConversationsRepositoryMock newInstance() {
    return new ConversationsRepositoryMock();
  }

  private static final class InstanceHolder {
    static final ConversationsRepositoryMock_Factory INSTANCE = new ConversationsRepositoryMock_Factory();
  }
}
