/*
 * Supplies the thread UncaughtExceptionHandler from GuiModuleProvides.INSTANCE with no inputs. A
 * single shared factory object is returned by create, and each get call asks the module again.
 */
package cz.dorvezo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GuiModuleProvides_ProvideUncaughtExceptionHandlerFactory implements Factory<Thread.UncaughtExceptionHandler> {
  @Override
  public Thread.UncaughtExceptionHandler get() {
    return provideUncaughtExceptionHandler();
  }

  public static GuiModuleProvides_ProvideUncaughtExceptionHandlerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Thread.UncaughtExceptionHandler provideUncaughtExceptionHandler() {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideUncaughtExceptionHandler());
  }

  /**
   * The holder defers building the shared factory until create first runs, relying on thread-safe
   * class initialisation.
   */
  private static final class InstanceHolder {
    static final GuiModuleProvides_ProvideUncaughtExceptionHandlerFactory INSTANCE = new GuiModuleProvides_ProvideUncaughtExceptionHandlerFactory();
  }
}
