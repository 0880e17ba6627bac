/*
 * Builds PermissionViewModel objects from the caller's coroutine scope and permission form entry,
 * together with a PermissionsRepository obtained from the provider passed to create().
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetPermission;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class PermissionViewModel_Factory {
  private final Provider<PermissionsRepository> permissionsRepositoryProvider;

  private PermissionViewModel_Factory(
      Provider<PermissionsRepository> permissionsRepositoryProvider) {
    this.permissionsRepositoryProvider = permissionsRepositoryProvider;
  }

  /**
   * Pulls a repository from the provider for each call, so every view model receives whatever that
   * provider returns at that time.
   */
  public PermissionViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetPermission> widget) {
    return newInstance(coroutineScope, widget, permissionsRepositoryProvider.get());
  }

  public static PermissionViewModel_Factory create(
      Provider<PermissionsRepository> permissionsRepositoryProvider) {
    return new PermissionViewModel_Factory(permissionsRepositoryProvider);
  }

  /**
   * Static path shared with get(); useful when a PermissionsRepository is already in hand.
   */
  public static PermissionViewModel newInstance(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetPermission> widget, PermissionsRepository permissionsRepository) {
    return new PermissionViewModel(coroutineScope, widget, permissionsRepository);
  }
}
