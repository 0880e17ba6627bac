/*
 * Dagger factory for PermissionActivity, which needs two dependencies: a ThemeRepository and a
 * DndUtil, each taken from its own provider.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.libsoftphone.dnd.DndUtil;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PermissionActivity_Factory implements Factory<PermissionActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private final Provider<DndUtil> dndUtilProvider;

  private PermissionActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider,
      Provider<DndUtil> dndUtilProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
    this.dndUtilProvider = dndUtilProvider;
  }

  @Override
  public PermissionActivity get() {
    // Both providers are queried on each call, and their results are passed in the same order the
    // constructor declares them.
    return newInstance(themeRepositoryProvider.get(), dndUtilProvider.get());
  }

  /**
   * Provider arguments must be given in the order theme repository, then DndUtil.
   */
  public static PermissionActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider, Provider<DndUtil> dndUtilProvider) {
    return new PermissionActivity_Factory(themeRepositoryProvider, dndUtilProvider);
  }

  /**
   * Direct construction from dependencies the caller already holds.
   */
  public static PermissionActivity newInstance(ThemeRepository themeRepository, DndUtil dndUtil) {
    return new PermissionActivity(themeRepository, dndUtil);
  }
}
