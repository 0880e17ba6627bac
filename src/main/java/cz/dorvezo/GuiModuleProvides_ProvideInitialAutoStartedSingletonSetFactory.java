/*
 * Supplies the initial AutoStartedSingleton set from GuiModuleProvides.INSTANCE. It needs no
 * inputs, so one shared factory object serves every caller, and each get call asks the module
 * again.
 */
package cz.dorvezo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

public final class GuiModuleProvides_ProvideInitialAutoStartedSingletonSetFactory implements Factory<Set<AutoStartedSingleton>> {
  @Override
  public Set<AutoStartedSingleton> get() {
    return provideInitialAutoStartedSingletonSet();
  }

  public static GuiModuleProvides_ProvideInitialAutoStartedSingletonSetFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Set<AutoStartedSingleton> provideInitialAutoStartedSingletonSet() {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideInitialAutoStartedSingletonSet());
  }

  /**
   * The holder class creates the shared instance only when create first touches it. The JVM's
   * class initialisation makes that first creation thread-safe.
   */
  private static final class InstanceHolder {
    static final GuiModuleProvides_ProvideInitialAutoStartedSingletonSetFactory INSTANCE = new GuiModuleProvides_ProvideInitialAutoStartedSingletonSetFactory();
  }
}
