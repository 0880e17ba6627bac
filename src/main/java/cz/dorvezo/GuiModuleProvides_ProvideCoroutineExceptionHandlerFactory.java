/*
 * Derives a CoroutineExceptionHandler from a Thread.UncaughtExceptionHandler through
 * GuiModuleProvides.INSTANCE. By type, this factory, the coroutine context factory and the global
 * scope factory form a chain from uncaught handler to context to scope. get fetches the
 * uncaught-exception handler from the provider on each call and holds no other state.
 */
package cz.dorvezo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class GuiModuleProvides_ProvideCoroutineExceptionHandlerFactory implements Factory<CoroutineExceptionHandler> {
  private final Provider<Thread.UncaughtExceptionHandler> uncaughtExceptionHandlerProvider;

  private GuiModuleProvides_ProvideCoroutineExceptionHandlerFactory(
      Provider<Thread.UncaughtExceptionHandler> uncaughtExceptionHandlerProvider) {
    this.uncaughtExceptionHandlerProvider = uncaughtExceptionHandlerProvider;
  }

  @Override
  public CoroutineExceptionHandler get() {
    return provideCoroutineExceptionHandler(uncaughtExceptionHandlerProvider.get());
  }

  public static GuiModuleProvides_ProvideCoroutineExceptionHandlerFactory create(
      Provider<Thread.UncaughtExceptionHandler> uncaughtExceptionHandlerProvider) {
    return new GuiModuleProvides_ProvideCoroutineExceptionHandlerFactory(uncaughtExceptionHandlerProvider);
  }

  /**
   * Throws NullPointerException on a null module result.
   */
  public static CoroutineExceptionHandler provideCoroutineExceptionHandler(
      Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideCoroutineExceptionHandler(uncaughtExceptionHandler));
  }
}
