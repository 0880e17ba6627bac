/*
 * Supplies GuiLibsoftphoneComponentsFactory objects to Dagger without any dependencies. create
 * always returns one shared factory object. get and newInstance build a new component factory on
 * every call.
 */
package cz.dorvezo;

import dagger.internal.Factory;

public final class GuiLibsoftphoneComponentsFactory_Factory implements Factory<GuiLibsoftphoneComponentsFactory> {
  @Override
  public GuiLibsoftphoneComponentsFactory get() {
    return newInstance();
  }

  public static GuiLibsoftphoneComponentsFactory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GuiLibsoftphoneComponentsFactory newInstance() {
    return new GuiLibsoftphoneComponentsFactory();
  }

  /**
   * The JVM initializes INSTANCE only when create first touches this holder, and class
   * initialization makes that thread-safe.
   */
  private static final class InstanceHolder {
    static final GuiLibsoftphoneComponentsFactory_Factory INSTANCE = new GuiLibsoftphoneComponentsFactory_Factory();
  }
}
