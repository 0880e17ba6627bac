/*
 * Maps one CoroutineScope to another CoroutineScope through
 * GuiModuleProvides.INSTANCE.provideCoroutineScope. get pulls the incoming scope from the provider
 * on every call and passes it straight to the module method. A null result throws
 * NullPointerException.
 */
package cz.dorvezo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class GuiModuleProvides_ProvideCoroutineScopeFactory implements Factory<CoroutineScope> {
  private final Provider<CoroutineScope> scopeProvider;

  private GuiModuleProvides_ProvideCoroutineScopeFactory(Provider<CoroutineScope> scopeProvider) {
    this.scopeProvider = scopeProvider;
  }

  @Override
  public CoroutineScope get() {
    return provideCoroutineScope(scopeProvider.get());
  }

  /**
   * Creates a fresh factory on each call around the given scope provider.
   */
  public static GuiModuleProvides_ProvideCoroutineScopeFactory create(
      Provider<CoroutineScope> scopeProvider) {
    return new GuiModuleProvides_ProvideCoroutineScopeFactory(scopeProvider);
  }

  public static CoroutineScope provideCoroutineScope(CoroutineScope scope) {
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideCoroutineScope(scope));
  }
}
