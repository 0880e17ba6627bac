/*
 * Creates ContentUriRepositoryMock objects, each given the Context supplied by the injected
 * provider.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContentUriRepositoryMock_Factory implements Factory<ContentUriRepositoryMock> {
  private final Provider<Context> contextProvider;

  private ContentUriRepositoryMock_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentUriRepositoryMock get() {
    // Asks the provider for a Context again on every call and builds a new mock. Because a
    // dependency is involved, create cannot use a shared holder and returns a new factory instead.
    return newInstance(contextProvider.get());
  }

  public static ContentUriRepositoryMock_Factory create(Provider<Context> contextProvider) {
    return new ContentUriRepositoryMock_Factory(contextProvider);
  }

  /**
   * Builds directly from a Context the caller already holds.
   */
  public static ContentUriRepositoryMock newInstance(Context context) {
    return new ContentUriRepositoryMock(context);
  }
}
