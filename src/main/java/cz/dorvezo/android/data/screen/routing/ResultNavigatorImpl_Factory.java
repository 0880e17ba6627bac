/*
 * Supplies ResultNavigatorImpl objects through Dagger's Factory interface: create() always returns
 * the same factory, while each get() call constructs a separate ResultNavigatorImpl.
 */
package cz.dorvezo.android.data.screen.routing;

import dagger.internal.Factory;

public final class ResultNavigatorImpl_Factory implements Factory<ResultNavigatorImpl> {
  @Override
  public ResultNavigatorImpl get() {
    return newInstance();
  }

  public static ResultNavigatorImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ResultNavigatorImpl newInstance() {
    return new ResultNavigatorImpl();
  }

  /**
   * The JVM initializes this holder on first access from create(), which yields a single factory
   * without explicit locking.
   */
  private static final class InstanceHolder {
    static final ResultNavigatorImpl_Factory INSTANCE = new ResultNavigatorImpl_Factory();
  }
}
