/*
 * Produces FormsRepositoryMock objects, which take no dependencies, from one shared factory.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class FormsRepositoryMock_Factory implements Factory<FormsRepositoryMock> {
  @Override
  public FormsRepositoryMock get() {
    return newInstance();
  }

  public static FormsRepositoryMock_Factory create() {
    // Every caller shares this factory through the lazy holder, but each get still creates a new
    // mock.
    return InstanceHolder.INSTANCE;
  }

  public static FormsRepositoryMock newInstance() {
    return new FormsRepositoryMock();
  }

  private static final class InstanceHolder {
    static final FormsRepositoryMock_Factory INSTANCE = new FormsRepositoryMock_Factory();
  }
}
