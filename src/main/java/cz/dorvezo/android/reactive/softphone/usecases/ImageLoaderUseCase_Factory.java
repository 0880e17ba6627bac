/*
 * Creates ImageLoaderUseCase objects from three providers: a CoroutineScope, a WebClientRepository
 * and a ContentUriRepository. create only stores the providers. Each get then calls them in that
 * order and passes the results to newInstance, which runs the constructor with the same argument
 * order. Callers can also use newInstance directly with ready objects, bypassing the providers.
 */
package cz.dorvezo.android.reactive.softphone.usecases;

import cz.dorvezo.android.reactive.softphone.repository.ContentUriRepository;
import cz.dorvezo.android.reactive.softphone.repository.WebClientRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ImageLoaderUseCase_Factory implements Factory<ImageLoaderUseCase> {
  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<WebClientRepository> webClientRepositoryProvider;

  /**
   * The leading underscore matches the constructor parameter name. This field is stored and read
   * exactly like the other two providers.
   */
  private final Provider<ContentUriRepository> _contentUriRepositoryProvider;

  private ImageLoaderUseCase_Factory(Provider<CoroutineScope> coroutineScopeProvider,
      Provider<WebClientRepository> webClientRepositoryProvider,
      Provider<ContentUriRepository> _contentUriRepositoryProvider) {
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.webClientRepositoryProvider = webClientRepositoryProvider;
    this._contentUriRepositoryProvider = _contentUriRepositoryProvider;
  }

  @Override
  public ImageLoaderUseCase get() {
    // Every call builds a fresh use case. Each provider's own binding decides whether the scope
    // and the repositories are shared between successive use cases.
    return newInstance(coroutineScopeProvider.get(), webClientRepositoryProvider.get(), _contentUriRepositoryProvider.get());
  }

  public static ImageLoaderUseCase_Factory create(
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<WebClientRepository> webClientRepositoryProvider,
      Provider<ContentUriRepository> _contentUriRepositoryProvider) {
    return new ImageLoaderUseCase_Factory(coroutineScopeProvider, webClientRepositoryProvider, _contentUriRepositoryProvider);
  }

  /**
   * The argument order must match the ImageLoaderUseCase constructor: scope first, web client
   * repository second, content URI repository third.
   */
  public static ImageLoaderUseCase newInstance(CoroutineScope coroutineScope,
      WebClientRepository webClientRepository, ContentUriRepository _contentUriRepository) {
    return new ImageLoaderUseCase(coroutineScope, webClientRepository, _contentUriRepository);
  }
}
