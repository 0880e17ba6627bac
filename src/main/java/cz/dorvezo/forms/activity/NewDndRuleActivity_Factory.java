/*
 * Dagger factory creating NewDndRuleActivity objects from a provided ThemeRepository.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NewDndRuleActivity_Factory implements Factory<NewDndRuleActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private NewDndRuleActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public NewDndRuleActivity get() {
    // The provider is asked for the repository on each call, and a new activity comes back each
    // time.
    return newInstance(themeRepositoryProvider.get());
  }

  public static NewDndRuleActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new NewDndRuleActivity_Factory(themeRepositoryProvider);
  }

  /**
   * Builds the activity from an explicit repository, skipping the provider.
   */
  public static NewDndRuleActivity newInstance(ThemeRepository themeRepository) {
    return new NewDndRuleActivity(themeRepository);
  }
}
