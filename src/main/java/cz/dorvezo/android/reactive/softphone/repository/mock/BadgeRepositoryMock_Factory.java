/*
 * Supplies BadgeRepositoryMock instances, which take no dependencies, through a single shared
 * factory.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class BadgeRepositoryMock_Factory implements Factory<BadgeRepositoryMock> {
  @Override
  public BadgeRepositoryMock get() {
    return newInstance();
  }

  public static BadgeRepositoryMock_Factory create() {
    // The lazily loaded holder class yields one thread-safe factory, but each get still creates a
    // new mock.
    return InstanceHolder.INSTANCE;
  }

  public static BadgeRepositoryMock newInstance() {
    return new BadgeRepositoryMock();
  }

  private static final class InstanceHolder {
    static final BadgeRepositoryMock_Factory INSTANCE = new BadgeRepositoryMock_Factory();
  }
}
