package cz.dorvezo.android.reactive.softphone.repository.impl.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds CameraRepositoryImpl instances for injection from a provided Context. create stores the
 * Context provider, and get reads the provider and passes the Context to newInstance.
 */
public final class CameraRepositoryImpl_Factory implements Factory<CameraRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private CameraRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CameraRepositoryImpl get() {
    // The provider is queried on every call, and each call yields a separate repository.
    return newInstance(contextProvider.get());
  }

  public static CameraRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new CameraRepositoryImpl_Factory(contextProvider);
  }

  /**
   * Static entry point for callers that already hold a Context and want the constructor without a
   * provider.
   */
  public static CameraRepositoryImpl newInstance(Context context) {
    return new CameraRepositoryImpl(context);
  }
}
