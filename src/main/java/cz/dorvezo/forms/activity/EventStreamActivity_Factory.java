/*
 * Dagger factory that creates EventStreamActivity instances from a provided ThemeRepository.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EventStreamActivity_Factory implements Factory<EventStreamActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private EventStreamActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public EventStreamActivity get() {
    // Each get builds a new activity with the repository the provider returns at that moment.
    return newInstance(themeRepositoryProvider.get());
  }

  public static EventStreamActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new EventStreamActivity_Factory(themeRepositoryProvider);
  }

  /**
   * Lets callers that already have a repository skip the provider entirely.
   */
  public static EventStreamActivity newInstance(ThemeRepository themeRepository) {
    return new EventStreamActivity(themeRepository);
  }
}
