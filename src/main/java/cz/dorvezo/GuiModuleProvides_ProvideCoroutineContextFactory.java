/*
 * Builds a CoroutineContext from a CoroutineExceptionHandler, the type the exception-handler
 * factory outputs. The resulting context type is in turn the input of the global coroutine scope
 * factory. get resolves the handler from the provider on every call and passes it through
 * provideCoroutineContext to GuiModuleProvides.INSTANCE.
 */
package cz.dorvezo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class GuiModuleProvides_ProvideCoroutineContextFactory implements Factory<CoroutineContext> {
  private final Provider<CoroutineExceptionHandler> exceptionHandlerProvider;

  private GuiModuleProvides_ProvideCoroutineContextFactory(
      Provider<CoroutineExceptionHandler> exceptionHandlerProvider) {
    this.exceptionHandlerProvider = exceptionHandlerProvider;
  }

  @Override
  public CoroutineContext get() {
    return provideCoroutineContext(exceptionHandlerProvider.get());
  }

  public static GuiModuleProvides_ProvideCoroutineContextFactory create(
      Provider<CoroutineExceptionHandler> exceptionHandlerProvider) {
    return new GuiModuleProvides_ProvideCoroutineContextFactory(exceptionHandlerProvider);
  }

  /**
   * Throws NullPointerException if the module returns a null context.
   */
  public static CoroutineContext provideCoroutineContext(
      CoroutineExceptionHandler exceptionHandler) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideCoroutineContext(exceptionHandler));
  }
}
