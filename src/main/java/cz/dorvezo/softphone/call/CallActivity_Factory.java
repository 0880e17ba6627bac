/*
 * Dagger factory that builds a CallActivity from an AndroidCallRepository. create wraps a
 * provider, and each get asks that provider for a repository and passes it to newInstance.
 */
package cz.dorvezo.softphone.call;

import cz.dorvezo.libsoftphone.call.AndroidCallRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CallActivity_Factory implements Factory<CallActivity> {
  private final Provider<AndroidCallRepository> callRepositoryProvider;

  private CallActivity_Factory(Provider<AndroidCallRepository> callRepositoryProvider) {
    this.callRepositoryProvider = callRepositoryProvider;
  }

  @Override
  public CallActivity get() {
    return newInstance(callRepositoryProvider.get());
  }

  public static CallActivity_Factory create(
      Provider<AndroidCallRepository> callRepositoryProvider) {
    return new CallActivity_Factory(callRepositoryProvider);
  }

  /**
   * Lets a caller that already holds a repository build the activity without going through a
   * provider.
   */
  public static CallActivity newInstance(AndroidCallRepository callRepository) {
    return new CallActivity(callRepository);
  }
}
