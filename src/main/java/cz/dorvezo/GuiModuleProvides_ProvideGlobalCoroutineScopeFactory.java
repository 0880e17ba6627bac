/*
 * Builds the global CoroutineScope from a CoroutineContext, the output type of the coroutine
 * context factory. get resolves the context through the provider on every call and passes it via
 * provideGlobalCoroutineScope to GuiModuleProvides.INSTANCE. A null result throws
 * NullPointerException.
 */
package cz.dorvezo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;

public final class GuiModuleProvides_ProvideGlobalCoroutineScopeFactory implements Factory<CoroutineScope> {
  private final Provider<CoroutineContext> contextProvider;

  private GuiModuleProvides_ProvideGlobalCoroutineScopeFactory(
      Provider<CoroutineContext> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CoroutineScope get() {
    return provideGlobalCoroutineScope(contextProvider.get());
  }

  /**
   * Returns a new factory on every call around the given context provider.
   */
  public static GuiModuleProvides_ProvideGlobalCoroutineScopeFactory create(
      Provider<CoroutineContext> contextProvider) {
    return new GuiModuleProvides_ProvideGlobalCoroutineScopeFactory(contextProvider);
  }

  public static CoroutineScope provideGlobalCoroutineScope(CoroutineContext context) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideGlobalCoroutineScope(context));
  }
}
