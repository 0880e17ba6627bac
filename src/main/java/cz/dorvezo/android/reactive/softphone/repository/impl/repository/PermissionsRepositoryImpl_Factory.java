package cz.dorvezo.android.reactive.softphone.repository.impl.repository;

import cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions.PermissionFactory;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

/**
 * Builds PermissionsRepositoryImpl from a set of PermissionFactory objects and a CoroutineScope,
 * each taken from its own provider. create stores both providers. get reads them in constructor
 * order and passes them to newInstance.
 */
public final class PermissionsRepositoryImpl_Factory implements Factory<PermissionsRepositoryImpl> {
  /**
   * Supplies the whole set at once; this factory passes it to the constructor unchanged and does
   * not filter it or check whether it is empty.
   */
  private final Provider<Set<PermissionFactory>> factoriesProvider;

  /**
   * Supplies the coroutine scope handed to the repository as its second constructor argument.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private PermissionsRepositoryImpl_Factory(
      Provider<Set<PermissionFactory>> factoriesProvider, Provider<CoroutineScope> scopeProvider) {
    this.factoriesProvider = factoriesProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public PermissionsRepositoryImpl get() {
    // The set provider is read before the scope provider, and both are read again on every call,
    // so each repository may get a newly assembled set.
    return newInstance(factoriesProvider.get(), scopeProvider.get());
  }

  public static PermissionsRepositoryImpl_Factory create(
      Provider<Set<PermissionFactory>> factoriesProvider, Provider<CoroutineScope> scopeProvider) {
    return new PermissionsRepositoryImpl_Factory(factoriesProvider, scopeProvider);
  }

  /**
   * Static entry point for callers already holding the set and scope; the set goes to the
   * constructor unchanged.
   */
  public static PermissionsRepositoryImpl newInstance(Set<PermissionFactory> factories,
      CoroutineScope scope) {
    return new PermissionsRepositoryImpl(factories, scope);
  }
}
