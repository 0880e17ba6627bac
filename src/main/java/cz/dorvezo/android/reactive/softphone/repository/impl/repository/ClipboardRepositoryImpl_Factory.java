package cz.dorvezo.android.reactive.softphone.repository.impl.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds ClipboardRepositoryImpl instances for injection from a provided Context. create stores
 * the Context provider, and each get reads it and calls newInstance, which runs the constructor.
 */
public final class ClipboardRepositoryImpl_Factory implements Factory<ClipboardRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private ClipboardRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ClipboardRepositoryImpl get() {
    // Repeated calls never share a repository: each call gets a fresh Context from the provider
    // and a fresh instance.
    return newInstance(contextProvider.get());
  }

  public static ClipboardRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new ClipboardRepositoryImpl_Factory(contextProvider);
  }

  /**
   * Usable directly with a Context, skipping the provider that get relies on.
   */
  public static ClipboardRepositoryImpl newInstance(Context context) {
    return new ClipboardRepositoryImpl(context);
  }
}
