/*
 * A Dagger factory that builds an EditQuickDialActivity. Each get() call pulls an
 * AndroidPreferencesRepository from the held provider and passes it to the constructor.
 */
package cz.dorvezo.softphone.quickdial;

import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EditQuickDialActivity_Factory implements Factory<EditQuickDialActivity> {
  private final Provider<AndroidPreferencesRepository> preferencesRepositoryProvider;

  private EditQuickDialActivity_Factory(
      Provider<AndroidPreferencesRepository> preferencesRepositoryProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public EditQuickDialActivity get() {
    // The provider is queried on every call, so each activity instance gets whatever that provider
    // returns at that moment.
    return newInstance(preferencesRepositoryProvider.get());
  }

  public static EditQuickDialActivity_Factory create(
      Provider<AndroidPreferencesRepository> preferencesRepositoryProvider) {
    return new EditQuickDialActivity_Factory(preferencesRepositoryProvider);
  }

  /**
   * get() routes through here, so this is the single place where the activity's construction is
   * spelled out.
   */
  public static EditQuickDialActivity newInstance(
      AndroidPreferencesRepository preferencesRepository) {
    return new EditQuickDialActivity(preferencesRepository);
  }
}
