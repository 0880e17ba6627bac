package cz.dorvezo.android.reactive.softphone.repository.impl.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds ThemeRepositoryImpl instances for injection from a provided Context. create stores the
 * Context provider, and each get reads it and hands the Context to newInstance.
 */
public final class ThemeRepositoryImpl_Factory implements Factory<ThemeRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private ThemeRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ThemeRepositoryImpl get() {
    // The provider is read on every call, and each call returns a new repository, never a shared
    // one.
    return newInstance(contextProvider.get());
  }

  public static ThemeRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new ThemeRepositoryImpl_Factory(contextProvider);
  }

  /**
   * Static constructor wrapper for callers that already hold a Context.
   */
  public static ThemeRepositoryImpl newInstance(Context context) {
    return new ThemeRepositoryImpl(context);
  }
}
