/*
 * Dagger factory for IncomingCallNumberRewritingActivity, passing in a ThemeRepository taken from
 * its single provider.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class IncomingCallNumberRewritingActivity_Factory implements Factory<IncomingCallNumberRewritingActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private IncomingCallNumberRewritingActivity_Factory(
      Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public IncomingCallNumberRewritingActivity get() {
    // Each request pulls the repository again and returns a newly built activity.
    return newInstance(themeRepositoryProvider.get());
  }

  /**
   * Only entry point for building the factory, since the constructor is private.
   */
  public static IncomingCallNumberRewritingActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new IncomingCallNumberRewritingActivity_Factory(themeRepositoryProvider);
  }

  /**
   * Creates the activity straight from a given repository without going through the provider.
   */
  public static IncomingCallNumberRewritingActivity newInstance(ThemeRepository themeRepository) {
    return new IncomingCallNumberRewritingActivity(themeRepository);
  }
}
