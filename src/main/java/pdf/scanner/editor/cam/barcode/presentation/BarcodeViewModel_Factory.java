/*
 * Builds BarcodeViewModel objects from providers of a Context, StringResources, a
 * BarcodeRepository and a NetworkManager. The static create method wraps the four providers in a
 * factory. Each get call asks each provider for a value in that order and hands the values to
 * newInstance, which calls the view model constructor. Nothing is cached, so every get call
 * constructs a separate view model.
 */
package pdf.scanner.editor.cam.barcode.presentation;

import android.content.Context;

import com.ralberex.qrcode.engine.NetworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.barcode.domain.BarcodeRepository;
import pdf.scanner.editor.cam.base.domain.StringResources;

public final class BarcodeViewModel_Factory implements Factory<BarcodeViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<StringResources> resourcesProvider;

  private final Provider<BarcodeRepository> repositoryProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public BarcodeViewModel_Factory(Provider<Context> contextProvider,
      Provider<StringResources> resourcesProvider, Provider<BarcodeRepository> repositoryProvider,
      Provider<NetworkManager> networkManagerProvider) {
    this.contextProvider = contextProvider;
    this.resourcesProvider = resourcesProvider;
    this.repositoryProvider = repositoryProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public BarcodeViewModel get() {
    // Providers are read only here, when a view model is requested, not when the factory is built,
    // so no dependency is resolved before it is first needed.
    return newInstance(contextProvider.get(), resourcesProvider.get(), repositoryProvider.get(), networkManagerProvider.get());
  }

  public static BarcodeViewModel_Factory create(Provider<Context> contextProvider,
      Provider<StringResources> resourcesProvider, Provider<BarcodeRepository> repositoryProvider,
      Provider<NetworkManager> networkManagerProvider) {
    return new BarcodeViewModel_Factory(contextProvider, resourcesProvider, repositoryProvider, networkManagerProvider);
  }

  public static BarcodeViewModel newInstance(Context context, StringResources resources,
      BarcodeRepository repository, NetworkManager networkManager) {
    return new BarcodeViewModel(context, resources, repository, networkManager);
  }
}
