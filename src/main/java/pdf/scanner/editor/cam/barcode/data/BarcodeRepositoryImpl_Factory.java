/*
 * Builds a BarcodeRepositoryImpl for Dagger from three providers: the QR code scanner source, the
 * remote barcode source and the geolocation source. The get() method asks each provider for a
 * value, in scanner, remote, geo order. It then passes the three values to newInstance, which
 * calls the constructor. The create method only wraps the providers and resolves none of them.
 */
package pdf.scanner.editor.cam.barcode.data;

import com.ralberex.qrcode.engine.QrCodeScannerDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.barcode.data.geo.GeolocationDataSource;
import pdf.scanner.editor.cam.barcode.data.remote.BarcodeRemoteDataSource;

public final class BarcodeRepositoryImpl_Factory implements Factory<BarcodeRepositoryImpl> {
  private final Provider<QrCodeScannerDataSource> scannerProvider;

  private final Provider<BarcodeRemoteDataSource> remoteProvider;

  private final Provider<GeolocationDataSource> geoProvider;

  /**
   * Only stores the providers. No dependency is built until get() runs, so making the factory
   * stays cheap.
   */
  public BarcodeRepositoryImpl_Factory(Provider<QrCodeScannerDataSource> scannerProvider,
      Provider<BarcodeRemoteDataSource> remoteProvider, Provider<GeolocationDataSource> geoProvider) {
    this.scannerProvider = scannerProvider;
    this.remoteProvider = remoteProvider;
    this.geoProvider = geoProvider;
  }

  @Override
  public BarcodeRepositoryImpl get() {
    // Each call asks every provider again, and the factory caches nothing. Whether the three
    // sources are shared between repositories depends on how those providers are scoped.
    return newInstance(scannerProvider.get(), remoteProvider.get(), geoProvider.get());
  }

  public static BarcodeRepositoryImpl_Factory create(Provider<QrCodeScannerDataSource> scannerProvider,
      Provider<BarcodeRemoteDataSource> remoteProvider, Provider<GeolocationDataSource> geoProvider) {
    return new BarcodeRepositoryImpl_Factory(scannerProvider, remoteProvider, geoProvider);
  }

  public static BarcodeRepositoryImpl newInstance(QrCodeScannerDataSource scanner,
      BarcodeRemoteDataSource remote, GeolocationDataSource geo) {
    return new BarcodeRepositoryImpl(scanner, remote, geo);
  }
}
