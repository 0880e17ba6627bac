/*
 * Supplies LazyAppNavigator objects through Dagger's Factory interface: create() hands out one
 * shared factory, and every get() call builds a new navigator with its no-argument constructor.
 */
package cz.dorvezo.android.data.screen.routing;

import dagger.internal.Factory;

public final class LazyAppNavigator_Factory implements Factory<LazyAppNavigator> {
  @Override
  public LazyAppNavigator get() {
    return newInstance();
  }

  public static LazyAppNavigator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LazyAppNavigator newInstance() {
    return new LazyAppNavigator();
  }

  /**
   * The holder class is initialized only when create() first reads INSTANCE, so the factory is
   * built once and lazily.
   */
  private static final class InstanceHolder {
    static final LazyAppNavigator_Factory INSTANCE = new LazyAppNavigator_Factory();
  }
}
