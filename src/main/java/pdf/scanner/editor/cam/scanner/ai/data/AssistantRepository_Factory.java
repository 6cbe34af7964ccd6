/*
 * Builds AssistantRepository instances for Dagger from four providers: an Android Context, string
 * resources, an image fetcher and a remote data source. The constructor or create stores the
 * providers once. get pulls one value from each provider in that fixed order and passes them to
 * newInstance, which is the only place here that invokes the repository constructor.
 */
package pdf.scanner.editor.cam.scanner.ai.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.pro.backend.BytesImageFetcher;
import pdf.scanner.editor.cam.scanner.ai.data.remote.AssistantRemoteDataSource;

public final class AssistantRepository_Factory implements Factory<AssistantRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<StringResources> resProvider;

  private final Provider<BytesImageFetcher> imageFetcherProvider;

  private final Provider<AssistantRemoteDataSource> remoteProvider;

  public AssistantRepository_Factory(Provider<Context> contextProvider,
      Provider<StringResources> resProvider, Provider<BytesImageFetcher> imageFetcherProvider,
      Provider<AssistantRemoteDataSource> remoteProvider) {
    this.contextProvider = contextProvider;
    this.resProvider = resProvider;
    this.imageFetcherProvider = imageFetcherProvider;
    this.remoteProvider = remoteProvider;
  }

  @Override
  public AssistantRepository get() {
    // Each call queries all four providers again, so a new repository is built per call. Whether
    // its dependencies are shared between repositories depends on how those providers were bound,
    // not on this class.
    return newInstance(contextProvider.get(), resProvider.get(), imageFetcherProvider.get(), remoteProvider.get());
  }

  public static AssistantRepository_Factory create(Provider<Context> contextProvider,
      Provider<StringResources> resProvider, Provider<BytesImageFetcher> imageFetcherProvider,
      Provider<AssistantRemoteDataSource> remoteProvider) {
    return new AssistantRepository_Factory(contextProvider, resProvider, imageFetcherProvider, remoteProvider);
  }

  public static AssistantRepository newInstance(Context context, StringResources res,
      BytesImageFetcher imageFetcher, AssistantRemoteDataSource remote) {
    return new AssistantRepository(context, res, imageFetcher, remote);
  }
}
