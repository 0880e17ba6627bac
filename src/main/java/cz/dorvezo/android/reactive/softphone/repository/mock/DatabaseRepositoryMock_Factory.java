/*
 * Produces DatabaseRepositoryMock objects, each built around the Context returned by the injected
 * provider.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DatabaseRepositoryMock_Factory implements Factory<DatabaseRepositoryMock> {
  private final Provider<Context> contextProvider;

  private DatabaseRepositoryMock_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseRepositoryMock get() {
    // Resolves the Context anew and constructs a new mock on each call; this factory keeps no
    // instance between calls.
    return newInstance(contextProvider.get());
  }

  public static DatabaseRepositoryMock_Factory create(Provider<Context> contextProvider) {
    return new DatabaseRepositoryMock_Factory(contextProvider);
  }

  /**
   * Lets callers that already have a Context build the mock without a provider.
   */
  public static DatabaseRepositoryMock newInstance(Context context) {
    return new DatabaseRepositoryMock(context);
  }
}
