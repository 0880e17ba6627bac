/*
 * Builds QrScannerViewModel instances for the Dagger graph: create stores one provider per
 * dependency, and each get call pulls a CameraRepository and a BarcodeRepository from them and
 * passes both to newInstance, which calls the view model constructor in that order.
 */
package cz.dorvezo.android.reactive.softphone.screen.qrscan.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.BarcodeRepository;
import cz.dorvezo.android.reactive.softphone.repository.CameraRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class QrScannerViewModel_Factory implements Factory<QrScannerViewModel> {
  private final Provider<CameraRepository> cameraRepositoryProvider;

  private final Provider<BarcodeRepository> barcodeRepositoryProvider;

  private QrScannerViewModel_Factory(Provider<CameraRepository> cameraRepositoryProvider,
      Provider<BarcodeRepository> barcodeRepositoryProvider) {
    this.cameraRepositoryProvider = cameraRepositoryProvider;
    this.barcodeRepositoryProvider = barcodeRepositoryProvider;
  }

  @Override
  public QrScannerViewModel get() {
    // Both providers are queried on every call with no caching here, so repository sharing depends
    // only on the providers' scoping.
    return newInstance(cameraRepositoryProvider.get(), barcodeRepositoryProvider.get());
  }

  public static QrScannerViewModel_Factory create(
      Provider<CameraRepository> cameraRepositoryProvider,
      Provider<BarcodeRepository> barcodeRepositoryProvider) {
    return new QrScannerViewModel_Factory(cameraRepositoryProvider, barcodeRepositoryProvider);
  }

  /**
   * Lets a caller that already holds both repositories build the view model directly, with no
   * providers involved.
   */
  public static QrScannerViewModel newInstance(CameraRepository cameraRepository,
      BarcodeRepository barcodeRepository) {
    return new QrScannerViewModel(cameraRepository, barcodeRepository);
  }
}
