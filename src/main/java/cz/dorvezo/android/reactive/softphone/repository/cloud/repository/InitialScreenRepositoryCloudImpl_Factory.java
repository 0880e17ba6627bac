/*
 * Builds InitialScreenRepositoryCloudImpl instances for injection from a provided Context. create
 * stores the Context provider. get reads the provider and hands the Context to newInstance, which
 * runs the constructor.
 */
package cz.dorvezo.android.reactive.softphone.repository.cloud.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InitialScreenRepositoryCloudImpl_Factory implements Factory<InitialScreenRepositoryCloudImpl> {
  private final Provider<Context> contextProvider;

  private InitialScreenRepositoryCloudImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public InitialScreenRepositoryCloudImpl get() {
    // Each call creates a new repository and reads the Context provider again, so this factory
    // never shares an instance between calls.
    return newInstance(contextProvider.get());
  }

  public static InitialScreenRepositoryCloudImpl_Factory create(Provider<Context> contextProvider) {
    return new InitialScreenRepositoryCloudImpl_Factory(contextProvider);
  }

  public static InitialScreenRepositoryCloudImpl newInstance(Context context) {
    return new InitialScreenRepositoryCloudImpl(context);
  }
}
