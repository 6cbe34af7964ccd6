/*
 * Supplies Retrofit for BarcodeNetworkModule. The get() method resolves an OkHttpClient and passes
 * it to the module's providesRetrofit. checkNotNullFromProvides rejects a null result with
 * NullPointerException.
 */
package pdf.scanner.editor.cam.barcode.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class BarcodeNetworkModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
  private final BarcodeNetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  public BarcodeNetworkModule_ProvidesRetrofitFactory(BarcodeNetworkModule module,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // Nothing is cached here. Each call triggers a client lookup and a new module call, so sharing
    // must come from scoping outside this class.
    return providesRetrofit(module, clientProvider.get());
  }

  public static BarcodeNetworkModule_ProvidesRetrofitFactory create(BarcodeNetworkModule module,
      Provider<OkHttpClient> clientProvider) {
    return new BarcodeNetworkModule_ProvidesRetrofitFactory(module, clientProvider);
  }

  public static Retrofit providesRetrofit(BarcodeNetworkModule instance, OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(instance.providesRetrofit(client));
  }
}
