/*
 * Supplies an Optional<RoleManager> for injection by delegating to ImplDomainModule.SystemServices
 * with a Context. create wraps a Context provider. Each get call fetches a Context and routes it
 * through the static provideRoleManager, which can also be called directly.
 */
package cz.dorvezo.android.reactive.softphone.repository;

import android.app.role.RoleManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Optional;

public final class ImplDomainModule_SystemServices_ProvideRoleManagerFactory implements Factory<Optional<RoleManager>> {
  private final Provider<Context> contextProvider;

  private ImplDomainModule_SystemServices_ProvideRoleManagerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Optional<RoleManager> get() {
    // No caching happens here: each call asks the module again with a freshly provided Context.
    return provideRoleManager(contextProvider.get());
  }

  public static ImplDomainModule_SystemServices_ProvideRoleManagerFactory create(
      Provider<Context> contextProvider) {
    return new ImplDomainModule_SystemServices_ProvideRoleManagerFactory(contextProvider);
  }

  public static Optional<RoleManager> provideRoleManager(Context context) {
    // An empty Optional passes this check; checkNotNullFromProvides throws only when the Optional
    // reference itself is null.
    return Preconditions.checkNotNullFromProvides(ImplDomainModule.SystemServices.INSTANCE.provideRoleManager(context));
  }
}
