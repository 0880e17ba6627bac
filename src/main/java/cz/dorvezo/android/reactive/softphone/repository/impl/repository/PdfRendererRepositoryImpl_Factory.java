package cz.dorvezo.android.reactive.softphone.repository.impl.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds PdfRendererRepositoryImpl instances for injection from a provided Context. create stores
 * the Context provider, and each get reads it and hands the Context to newInstance, which calls
 * the constructor.
 */
public final class PdfRendererRepositoryImpl_Factory implements Factory<PdfRendererRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private PdfRendererRepositoryImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PdfRendererRepositoryImpl get() {
    // No caching: each call yields a distinct repository and rereads the Context provider.
    return newInstance(contextProvider.get());
  }

  public static PdfRendererRepositoryImpl_Factory create(Provider<Context> contextProvider) {
    return new PdfRendererRepositoryImpl_Factory(contextProvider);
  }

  /**
   * Static constructor wrapper for callers that already hold a Context.
   */
  public static PdfRendererRepositoryImpl newInstance(Context context) {
    return new PdfRendererRepositoryImpl(context);
  }
}
