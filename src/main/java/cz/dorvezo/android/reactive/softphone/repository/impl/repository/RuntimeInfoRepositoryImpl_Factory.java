package cz.dorvezo.android.reactive.softphone.repository.impl.repository;

import cz.dorvezo.libsoftphone.runtime.RuntimeInfoRegistry;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Builds RuntimeInfoRepositoryImpl from a RuntimeInfoRegistry and a CoroutineScope, each taken
 * from its own provider. create stores the two providers. Each get reads both and passes them to
 * newInstance, which calls the constructor with the registry first and the scope second.
 */
public final class RuntimeInfoRepositoryImpl_Factory implements Factory<RuntimeInfoRepositoryImpl> {
  /**
   * Supplies the registry passed as the repository's first constructor argument.
   */
  private final Provider<RuntimeInfoRegistry> runtimeInfoRegistryProvider;

  /**
   * Supplies the coroutine scope passed as the second constructor argument.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private RuntimeInfoRepositoryImpl_Factory(
      Provider<RuntimeInfoRegistry> runtimeInfoRegistryProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.runtimeInfoRegistryProvider = runtimeInfoRegistryProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public RuntimeInfoRepositoryImpl get() {
    // Registry is fetched before scope, and both are fetched again on each call, so every call
    // produces a separate repository.
    return newInstance(runtimeInfoRegistryProvider.get(), scopeProvider.get());
  }

  public static RuntimeInfoRepositoryImpl_Factory create(
      Provider<RuntimeInfoRegistry> runtimeInfoRegistryProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new RuntimeInfoRepositoryImpl_Factory(runtimeInfoRegistryProvider, scopeProvider);
  }

  /**
   * Static path for callers that already hold both dependencies, without going through the
   * providers.
   */
  public static RuntimeInfoRepositoryImpl newInstance(RuntimeInfoRegistry runtimeInfoRegistry,
      CoroutineScope scope) {
    return new RuntimeInfoRepositoryImpl(runtimeInfoRegistry, scope);
  }
}
