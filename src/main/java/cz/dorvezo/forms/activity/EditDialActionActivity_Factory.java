/*
 * Dagger factory that builds an EditDialActionActivity, fetching a ThemeRepository from its
 * provider whenever get is called.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditDialActionActivity_Factory implements Factory<EditDialActionActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private EditDialActionActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public EditDialActionActivity get() {
    // Each call creates a new activity and asks the provider again; nothing is cached here.
    return newInstance(themeRepositoryProvider.get());
  }

  public static EditDialActionActivity_Factory create(Provider<ThemeRepository> themeRepositoryProvider) {
    return new EditDialActionActivity_Factory(themeRepositoryProvider);
  }

  /**
   * Builds the activity directly from a repository the caller already holds.
   */
  public static EditDialActionActivity newInstance(ThemeRepository themeRepository) {
    return new EditDialActionActivity(themeRepository);
  }
}
