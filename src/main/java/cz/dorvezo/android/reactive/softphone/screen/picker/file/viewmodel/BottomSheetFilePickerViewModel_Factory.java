/*
 * Builds BottomSheetFilePickerViewModel instances for the Dagger graph: create stores one provider
 * per dependency, and each get call pulls a FilesRepository and a PermissionsRepository from them
 * and hands both to newInstance, which calls the view model constructor in that argument order.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.file.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.FilesRepository;
import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BottomSheetFilePickerViewModel_Factory implements Factory<BottomSheetFilePickerViewModel> {
  private final Provider<FilesRepository> filesRepositoryProvider;

  private final Provider<PermissionsRepository> permissionsRepositoryProvider;

  private BottomSheetFilePickerViewModel_Factory(
      Provider<FilesRepository> filesRepositoryProvider,
      Provider<PermissionsRepository> permissionsRepositoryProvider) {
    this.filesRepositoryProvider = filesRepositoryProvider;
    this.permissionsRepositoryProvider = permissionsRepositoryProvider;
  }

  @Override
  public BottomSheetFilePickerViewModel get() {
    // Both providers are queried on every call and nothing is cached here, so whether the
    // repositories or view models are shared depends only on how those providers are scoped.
    return newInstance(filesRepositoryProvider.get(), permissionsRepositoryProvider.get());
  }

  public static BottomSheetFilePickerViewModel_Factory create(
      Provider<FilesRepository> filesRepositoryProvider,
      Provider<PermissionsRepository> permissionsRepositoryProvider) {
    return new BottomSheetFilePickerViewModel_Factory(filesRepositoryProvider, permissionsRepositoryProvider);
  }

  /**
   * Lets a caller that already holds both repositories build the view model without going through
   * any provider.
   */
  public static BottomSheetFilePickerViewModel newInstance(FilesRepository filesRepository,
      PermissionsRepository permissionsRepository) {
    return new BottomSheetFilePickerViewModel(filesRepository, permissionsRepository);
  }
}
