/*
 * Wires the app's object graph as nested scopes: an application singleton scope, then
 * retained-activity, activity, fragment, view, view-with-fragment, service and view-model scopes,
 * each made by a builder that passes along references to its parent scopes. The singleton scope
 * keeps twenty-one memoized objects, each built on first request by a SwitchingProvider whose
 * integer id selects the constructor call. Types without a memoizing wrapper, such as PdfService,
 * PdfFilesManager and the repositories, are rebuilt on every request. View models are found
 * through maps keyed by class-name strings and built anew on each provider call. Only
 * ApplicationContextModule must be supplied before build().
 */
package pdf.scanner.editor.cam;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.elrono.show.billing.fetcher.ContentFetcher;
import com.ralberex.qrcode.engine.BarcodeParser;
import com.ralberex.qrcode.engine.CodeEngine;
import com.ralberex.qrcode.engine.NetworkManager;
import com.ralberex.qrcode.engine.QrCodeScannerDataSource;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import pdf.scanner.editor.cam.barcode.data.BarcodeRepositoryImpl;
import pdf.scanner.editor.cam.barcode.data.geo.GeolocationDataSource;
import pdf.scanner.editor.cam.barcode.data.remote.BarcodeRemoteDataSource;
import pdf.scanner.editor.cam.barcode.di.AssistantNetworkModule;
import pdf.scanner.editor.cam.barcode.di.AssistantNetworkModule_ProvidesHttpLoggingInterceptorFactory;
import pdf.scanner.editor.cam.barcode.di.AssistantNetworkModule_ProvidesOkHttpClientFactory;
import pdf.scanner.editor.cam.barcode.di.AssistantNetworkModule_ProvidesRemoteDataSourceFactory;
import pdf.scanner.editor.cam.barcode.di.AssistantNetworkModule_ProvidesRetrofitFactory;
import pdf.scanner.editor.cam.barcode.di.BarcodeNetworkModule;
import pdf.scanner.editor.cam.barcode.di.BarcodeNetworkModule_ProvidesHttpLoggingInterceptorFactory;
import pdf.scanner.editor.cam.barcode.di.BarcodeNetworkModule_ProvidesOkHttpClientFactory;
import pdf.scanner.editor.cam.barcode.di.BarcodeNetworkModule_ProvidesRemoteDataSourceFactory;
import pdf.scanner.editor.cam.barcode.di.BarcodeNetworkModule_ProvidesRetrofitFactory;
import pdf.scanner.editor.cam.barcode.presentation.BarcodeActivity;
import pdf.scanner.editor.cam.barcode.presentation.BarcodeViewModel;
import pdf.scanner.editor.cam.barcode.presentation.BarcodeViewModel_HiltModules;
import pdf.scanner.editor.cam.base.RemoteConfig;
import pdf.scanner.editor.cam.base.UserIdentity;
import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.PurchaseService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.base.service.AttributionService;
import pdf.scanner.editor.cam.base.service.UserService;
import pdf.scanner.editor.cam.base.service.analytics.AnalyticsServiceImpl;
import pdf.scanner.editor.cam.base.service.growthbook.GrowthBookService;
import pdf.scanner.editor.cam.base.service.purchase.PurchaseServiceImpl;
import pdf.scanner.editor.cam.data.ConverterRepositoryImpl;
import pdf.scanner.editor.cam.data.DocumentsRepositoryImpl;
import pdf.scanner.editor.cam.domain.use_cases.GetEmailUriUseCase;
import pdf.scanner.editor.cam.domain.use_cases.GetMainScreenStateUseCase;
import pdf.scanner.editor.cam.engine.html.HtmlSession;
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager;
import pdf.scanner.editor.cam.engine.pdf.PdfService;
import pdf.scanner.editor.cam.engine.region.RegionService;
import pdf.scanner.editor.cam.engine.settings.SettingsManager;
import pdf.scanner.editor.cam.engine.test.TestingManager;
import pdf.scanner.editor.cam.feature.common.data.UiOverlayFactory;
import pdf.scanner.editor.cam.feature.crop.ModifyCropViewModel;
import pdf.scanner.editor.cam.feature.crop.ModifyCropViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.modify.data.GetOriginalPageImageDelegate;
import pdf.scanner.editor.cam.feature.modify.data.GetResizedPageImageDelegate;
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;
import pdf.scanner.editor.cam.feature.modify.data.SaveModifiedPdfDelegate;
import pdf.scanner.editor.cam.feature.modify.presentation.ModifyActivity;
import pdf.scanner.editor.cam.feature.modify.presentation.ModifyViewModel;
import pdf.scanner.editor.cam.feature.modify.presentation.ModifyViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.ocr.OcrViewModel;
import pdf.scanner.editor.cam.feature.ocr.OcrViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.ocr.domain.GetOcrTextUseCase;
import pdf.scanner.editor.cam.feature.overlay.editor.signature.data.SignatureRepository;
import pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation.SignatureActivity;
import pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation.SignatureViewModel;
import pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation.SignatureViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.overlay.editor.text.OverlayTextActivity;
import pdf.scanner.editor.cam.feature.overlay.editor.text.TextOverlayViewModel;
import pdf.scanner.editor.cam.feature.overlay.editor.text.TextOverlayViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.overlay.modify.image.OverlayImageViewModel;
import pdf.scanner.editor.cam.feature.overlay.modify.image.OverlayImageViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.overlay.modify.text.OverlayTextViewModel;
import pdf.scanner.editor.cam.feature.overlay.modify.text.OverlayTextViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.payment.presentation.offer.PaywallOfferViewModel;
import pdf.scanner.editor.cam.feature.payment.presentation.offer.PaywallOfferViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.payment.presentation.paywall.SubscriptionViewModel;
import pdf.scanner.editor.cam.feature.payment.presentation.paywall.SubscriptionViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.payment.presentation.paywall3.PaywallViewModel3;
import pdf.scanner.editor.cam.feature.payment.presentation.paywall3.PaywallViewModel3_HiltModules;
import pdf.scanner.editor.cam.feature.preview.PreviewActivity;
import pdf.scanner.editor.cam.feature.preview.PreviewViewModel;
import pdf.scanner.editor.cam.feature.preview.PreviewViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.reorder.editor.EditorReorderViewModel;
import pdf.scanner.editor.cam.feature.reorder.editor.EditorReorderViewModel_HiltModules;
import pdf.scanner.editor.cam.feature.reorder.editor.ReorderActivity;
import pdf.scanner.editor.cam.feature.reorder.modify.ModifyReorderViewModel;
import pdf.scanner.editor.cam.feature.reorder.modify.ModifyReorderViewModel_HiltModules;
import pdf.scanner.editor.cam.pro.backend.BackendFactory;
import pdf.scanner.editor.cam.pro.backend.BackendManager;
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint;
import pdf.scanner.editor.cam.scanner.ai.data.AssistantRepository;
import pdf.scanner.editor.cam.scanner.ai.data.remote.AssistantRemoteDataSource;
import pdf.scanner.editor.cam.scanner.ai.presentation.AssistantScannerActivity;
import pdf.scanner.editor.cam.scanner.ai.presentation.AssistantScannerViewModel;
import pdf.scanner.editor.cam.scanner.ai.presentation.AssistantScannerViewModel_HiltModules;
import pdf.scanner.editor.cam.scanner.data.DocDetector;
import pdf.scanner.editor.cam.scanner.domain.ImageFetcher;
import pdf.scanner.editor.cam.scanner.presentation.DocScannerViewModel;
import pdf.scanner.editor.cam.scanner.presentation.DocScannerViewModel_HiltModules;
import pdf.scanner.editor.cam.service.AppLifecycleObserver;
import pdf.scanner.editor.cam.service.AuthService;
import pdf.scanner.editor.cam.tools.SendingViewModel;
import pdf.scanner.editor.cam.tools.SendingViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.account.AccountActivity;
import pdf.scanner.editor.cam.ui.account.AccountViewModel;
import pdf.scanner.editor.cam.ui.account.AccountViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.debug.DebugActivity;
import pdf.scanner.editor.cam.ui.debug.DebugActivity_MembersInjector;
import pdf.scanner.editor.cam.ui.extract.ExtractPagesActivity;
import pdf.scanner.editor.cam.ui.main.MainActivity;
import pdf.scanner.editor.cam.ui.main.MainViewModel;
import pdf.scanner.editor.cam.ui.main.MainViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.main.home.HomeFilesViewModel;
import pdf.scanner.editor.cam.ui.main.home.HomeFilesViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.main.myfiles.MyFliesViewModel;
import pdf.scanner.editor.cam.ui.main.myfiles.MyFliesViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.merge.MergeActivity;
import pdf.scanner.editor.cam.ui.ocr.language.LanguageViewModel;
import pdf.scanner.editor.cam.ui.ocr.language.LanguageViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.onboarding.OnboardingActivity;
import pdf.scanner.editor.cam.ui.onboarding.OnboardingViewModel;
import pdf.scanner.editor.cam.ui.onboarding.OnboardingViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.password.PasswordActivity;
import pdf.scanner.editor.cam.ui.picker.PickerViewModel;
import pdf.scanner.editor.cam.ui.picker.PickerViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.settings.SettingsActivity;
import pdf.scanner.editor.cam.ui.settings.SettingsViewModel;
import pdf.scanner.editor.cam.ui.settings.SettingsViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.signin.SignInActivity;
import pdf.scanner.editor.cam.ui.signin.SignInViewModel;
import pdf.scanner.editor.cam.ui.signin.SignInViewModel_HiltModules;
import pdf.scanner.editor.cam.ui.subscription.SubscriptionActivity;
import pdf.scanner.editor.cam.ui.watermark.WatermarkActivity;
import pdf.scanner.editor.storage.SignatureDataSource;
import pdf.scanner.editor.storage.StoreDataSource;
import pdf.scanner.editor.storage.StoreModule;

import retrofit2.Retrofit;

/**
 * Serves only as a namespace and entry point: the constructor is private, so a graph is started
 * through builder(), and every scope lives in one of the nested classes below.
 */
public final class DaggerScannerApplication_HiltComponents_SingletonC {
  private DaggerScannerApplication_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a new Builder with all modules unset, so two builds produce two unrelated
   * graphs, each with its own copy of every memoized singleton such as UserService or
   * SettingsManager.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the four modules the singleton scope reads from. Setters return this so they chain, a
   * later call to the same setter replaces the earlier value, and nothing beyond null is checked
   * until build().
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private AssistantNetworkModule assistantNetworkModule;

    private BarcodeNetworkModule barcodeNetworkModule;

    private ScannerModule scannerModule;

    private Builder() {
    }

    /**
     * Required input. checkNotNull throws NullPointerException here if passed null, so a null
     * context module is reported at the setter, while a module never set at all is caught later by
     * build().
     */
    public Builder applicationContextModule(
        ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Optional. Supplying an instance replaces the one build() would otherwise create with the
     * no-argument constructor; null is rejected at once by checkNotNull.
     */
    public Builder assistantNetworkModule(AssistantNetworkModule assistantNetworkModule) {
      this.assistantNetworkModule = Preconditions.checkNotNull(assistantNetworkModule);
      return this;
    }

    /**
     * Same contract as the assistant setter: optional, non-null, last value wins. The instance
     * given here feeds only the barcode HTTP chain, which is kept apart from the assistant one.
     */
    public Builder barcodeNetworkModule(BarcodeNetworkModule barcodeNetworkModule) {
      this.barcodeNetworkModule = Preconditions.checkNotNull(barcodeNetworkModule);
      return this;
    }

    /**
     * ScannerModule is the first argument to every ScannerModule_* factory call in SingletonCImpl,
     * such as those for BackendManager, StoreModule, RemoteConfig and StringResources, so the
     * instance set here decides how those objects are made.
     */
    public Builder scannerModule(ScannerModule scannerModule) {
      this.scannerModule = Preconditions.checkNotNull(scannerModule);
      return this;
    }

    /**
     * Validates and then freezes the module set. Trace:
     * builder().applicationContextModule(m).build() passes the requirement check, creates default
     * AssistantNetworkModule, BarcodeNetworkModule and ScannerModule, and returns a SingletonCImpl
     * holding m plus those three; omitting the context module makes checkBuilderRequirement throw
     * IllegalStateException before anything is constructed.
     */
    public ScannerApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // Defaults are created only when the setter was never called, so a caller-supplied module is
      // never overwritten. The defaults are written back into the builder, so calling build()
      // twice reuses the same three module objects while still producing two separate components
      // with separate singletons.
      if (assistantNetworkModule == null) {
        this.assistantNetworkModule = new AssistantNetworkModule();
      }
      if (barcodeNetworkModule == null) {
        this.barcodeNetworkModule = new BarcodeNetworkModule();
      }
      if (scannerModule == null) {
        this.scannerModule = new ScannerModule();
      }
      // Arguments follow the constructor's order of context, assistant, barcode, scanner; each has
      // a distinct type, so a mismatch would not compile.
      return new SingletonCImpl(applicationContextModule, assistantNetworkModule, barcodeNetworkModule, scannerModule);
    }
  }

  /**
   * The application-wide scope. It owns the modules, the memoized singleton providers and the
   * plain factory methods for unscoped types; every lower scope keeps a reference back to this
   * object and reads its fields directly, so these fields are the state shared across the whole
   * app.
   */
  private static final class SingletonCImpl extends ScannerApplication_HiltComponents.SingletonC {
    /**
     * Modules are kept for the life of the component because the SwitchingProvider cases and the
     * helper methods call their factory methods at request time, not at construction time.
     */
    private final ApplicationContextModule applicationContextModule;

    private final AssistantNetworkModule assistantNetworkModule;

    private final BarcodeNetworkModule barcodeNetworkModule;

    /**
     * Self-reference handed to SwitchingProvider and child builders so they can reach this
     * component's private fields and helper methods; it equals this for the object's whole life.
     */
    private final SingletonCImpl singletonCImpl = this;

    private final ScannerModule scannerModule;

    /**
     * Provider fields are not final because initialize assigns them rather than the declarations;
     * they stay null until the constructor's call to initialize returns, so no get() may run on
     * them before then.
     */
    private Provider<ContentFetcher> providesContentFetcherProvider;

    private Provider<UserService> userServiceProvider;

    private Provider<AnalyticsService> bindAnalyticsServiceProvider;

    /**
     * Holds the unmemoized SwitchingProvider for id 4; bindAnalyticsServiceProvider wraps it, and
     * requests for AnalyticsService go through that wrapper, which is what makes the analytics
     * object a single shared instance.
     */
    private Provider<AnalyticsServiceImpl> analyticsServiceImplProvider;

    private Provider<ImageFetcher> imageFetcherProvider;

    private Provider<BackendFactory> getBackendFactoryProvider;

    private Provider<BackendManager> providesBackendManagerProvider;

    private Provider<UserIdentity> providesUserIdentityProvider;

    private Provider<AttributionService> attributionServiceProvider;

    private Provider<PurchaseService> bindPurchaseServiceProvider;

    /**
     * Unmemoized SwitchingProvider for id 7, wrapped by bindPurchaseServiceProvider in the same
     * way as the analytics pair.
     */
    private Provider<PurchaseServiceImpl> purchaseServiceImplProvider;

    private Provider<RemoteConfig> providesRemoteConfigProvider;

    private Provider<TestingManager> testingManagerProvider;

    private Provider<RegionService> regionServiceProvider;

    private Provider<SettingsManager> settingsManagerProvider;

    private Provider<GrowthBookService> growthBookServiceProvider;

    private Provider<AppLifecycleObserver> appLifecycleObserverProvider;

    /**
     * Memoized DocScannerAccessPoint, returned by docScannerAccessPoint() and handed to
     * DocumentsRepositoryImpl, AccountViewModel and SignInViewModel, which all therefore see one
     * object.
     */
    private Provider<DocScannerAccessPoint> providesAirGateServiceProvider;

    private Provider<StoreModule> providesStoreModuleProvider;

    private Provider<StoreDataSource> providesStoreDataSourceProvider;

    private Provider<DocDetector> docDetectorProvider;

    private Provider<PdfModifierConnection> pdfModifierConnectionProvider;

    private Provider<HtmlSession> htmlSessionProvider;

    /**
     * Stores the four modules before calling initialize, because the SwitchingProvider cases read
     * scannerModule and applicationContextModule through this object; initialize only creates
     * provider objects and builds no service, so no singleton exists until first requested.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        AssistantNetworkModule assistantNetworkModuleParam,
        BarcodeNetworkModule barcodeNetworkModuleParam, ScannerModule scannerModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.assistantNetworkModule = assistantNetworkModuleParam;
      this.barcodeNetworkModule = barcodeNetworkModuleParam;
      this.scannerModule = scannerModuleParam;
      initialize(applicationContextModuleParam, assistantNetworkModuleParam, barcodeNetworkModuleParam, scannerModuleParam);

    }

    /**
     * Builds a new HiltWorkerFactory on every call from an empty map, so no worker classes are
     * registered with it; it is called from the application injection below.
     */
    private HiltWorkerFactory hiltWorkerFactory() {
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(ImmutableMap.of());
    }

    /**
     * Not memoized here: each call runs ScannerModule's providesResources with the application
     * context, so the StringResources handed to different view models and repositories come from
     * separate calls.
     */
    private StringResources stringResources() {
      return ScannerModule_ProvidesResourcesFactory.providesResources(scannerModule, ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Assembles the assistant HTTP client from a fresh logging interceptor. With namedRetrofit and
     * assistantRemoteDataSource it forms a chain of interceptor, client, Retrofit and data source,
     * all drawn from assistantNetworkModule and rerun in full on each request.
     */
    private OkHttpClient namedOkHttpClient() {
      return AssistantNetworkModule_ProvidesOkHttpClientFactory.providesOkHttpClient(assistantNetworkModule, AssistantNetworkModule_ProvidesHttpLoggingInterceptorFactory.providesHttpLoggingInterceptor(assistantNetworkModule));
    }

    private Retrofit namedRetrofit() {
      return AssistantNetworkModule_ProvidesRetrofitFactory.providesRetrofit(assistantNetworkModule, namedOkHttpClient());
    }

    /**
     * Called only by assistantRepository in the view-model scope, so each
     * AssistantScannerViewModel creation runs the whole assistant chain and receives its own data
     * source object.
     */
    private AssistantRemoteDataSource assistantRemoteDataSource() {
      return AssistantNetworkModule_ProvidesRemoteDataSourceFactory.providesRemoteDataSource(assistantNetworkModule, namedRetrofit());
    }

    /**
     * Pairs a new CodeEngine and BarcodeParser with each data source, so nothing in it is shared
     * between callers.
     */
    private QrCodeScannerDataSource qrCodeScannerDataSource() {
      return new QrCodeScannerDataSource(new CodeEngine(), new BarcodeParser());
    }

    /**
     * Mirror of the assistant chain but driven by barcodeNetworkModule, so the two remote data
     * sources get separately configured clients and Retrofit objects even though the types are the
     * same OkHttpClient and Retrofit.
     */
    private OkHttpClient namedOkHttpClient2() {
      return BarcodeNetworkModule_ProvidesOkHttpClientFactory.providesOkHttpClient(barcodeNetworkModule, BarcodeNetworkModule_ProvidesHttpLoggingInterceptorFactory.providesHttpLoggingInterceptor(barcodeNetworkModule));
    }

    private Retrofit namedRetrofit2() {
      return BarcodeNetworkModule_ProvidesRetrofitFactory.providesRetrofit(barcodeNetworkModule, namedOkHttpClient2());
    }

    private BarcodeRemoteDataSource barcodeRemoteDataSource() {
      return BarcodeNetworkModule_ProvidesRemoteDataSourceFactory.providesRemoteDataSource(barcodeNetworkModule, namedRetrofit2());
    }

    /**
     * Combines the QR data source, the barcode remote source and a new GeolocationDataSource.
     * Every part is built per call, so each BarcodeViewModel creation gets a complete new
     * repository with its own HTTP chain.
     */
    private BarcodeRepositoryImpl barcodeRepositoryImpl() {
      return new BarcodeRepositoryImpl(qrCodeScannerDataSource(), barcodeRemoteDataSource(), new GeolocationDataSource());
    }

    /**
     * Both page-image delegates receive the one memoized ImageFetcher and the application context;
     * the delegate objects themselves are new on each call.
     */
    private GetResizedPageImageDelegate getResizedPageImageDelegate() {
      return new GetResizedPageImageDelegate(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), imageFetcherProvider.get());
    }

    private GetOriginalPageImageDelegate getOriginalPageImageDelegate() {
      return new GetOriginalPageImageDelegate(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), imageFetcherProvider.get());
    }

    /**
     * Mixes memoized and fresh dependencies: StoreDataSource, UserService, AnalyticsService and
     * DocScannerAccessPoint are singletons, while StringResources, PdfFilesManager and PdfService
     * are new. Each call therefore constructs two PdfFilesManager objects, one passed directly and
     * one inside the new PdfService.
     */
    private DocumentsRepositoryImpl documentsRepositoryImpl() {
      return new DocumentsRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), stringResources(), getFilesManager(), providesStoreDataSourceProvider.get(), userServiceProvider.get(), getPDFService(), bindAnalyticsServiceProvider.get(), providesAirGateServiceProvider.get());
    }

    /**
     * Builds its own DocumentsRepositoryImpl rather than sharing one, and passes a PdfFilesManager
     * separate from the ones inside that repository. It is called only while the
     * PdfModifierConnection singleton is built, so it runs once per component.
     */
    private SaveModifiedPdfDelegate saveModifiedPdfDelegate() {
      return new SaveModifiedPdfDelegate(documentsRepositoryImpl(), providesStoreDataSourceProvider.get(), getFilesManager(), stringResources());
    }

    /**
     * Uses the memoized BackendManager, so its first call can set off the whole BackendManager
     * chain if nothing requested it yet; the PdfService passed in is new.
     */
    private ConverterRepositoryImpl converterRepositoryImpl() {
      return new ConverterRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), stringResources(), getPDFService(), providesBackendManagerProvider.get());
    }

    /**
     * Reads the StoreModule singleton, the same one StoreDataSource is derived from, so
     * SignatureDataSource and StoreDataSource both come from a single StoreModule object; the
     * SignatureDataSource itself is produced per call.
     */
    private SignatureDataSource signatureDataSource() {
      return ScannerModule_ProvidesSignatureDataSourceFactory.providesSignatureDataSource(scannerModule, providesStoreModuleProvider.get());
    }

    /**
     * Installs every singleton provider. DoubleCheck.provider wraps each SwitchingProvider so its
     * first get() builds the object under a lock and later calls from any thread return that same
     * object. No get() happens here, so the listing order is free except for the two wrappers that
     * read a field assigned just before them.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final AssistantNetworkModule assistantNetworkModuleParam,
        final BarcodeNetworkModule barcodeNetworkModuleParam, final ScannerModule scannerModuleParam) {
      this.providesContentFetcherProvider = DoubleCheck.provider(new SwitchingProvider<ContentFetcher>(singletonCImpl, 3));
      this.userServiceProvider = DoubleCheck.provider(new SwitchingProvider<UserService>(singletonCImpl, 5));
      // Kept unwrapped; memoization comes from the DoubleCheck on the next line, which must come
      // after this assignment because it reads this field.
      this.analyticsServiceImplProvider = new SwitchingProvider<>(singletonCImpl, 4);
      // The raw Provider cast lets a Provider<AnalyticsServiceImpl> stand where
      // Provider<AnalyticsService> is declared, since Java generics do not relate those two types;
      // the unchecked conversion is what the SuppressWarnings on initialize covers. Every
      // AnalyticsService request thus yields the one AnalyticsServiceImpl.
      this.bindAnalyticsServiceProvider = DoubleCheck.provider((Provider) analyticsServiceImplProvider);
      this.imageFetcherProvider = DoubleCheck.provider(new SwitchingProvider<ImageFetcher>(singletonCImpl, 2));
      this.getBackendFactoryProvider = DoubleCheck.provider(new SwitchingProvider<BackendFactory>(singletonCImpl, 1));
      // Example of the lazy chain: the first get() here runs case 0, which asks for BackendFactory
      // (case 1), which needs ImageFetcher (case 2), which needs ContentFetcher (case 3) and
      // AnalyticsService (case 4), which needs UserService (case 5). Six singletons appear from
      // one request, deepest first.
      this.providesBackendManagerProvider = DoubleCheck.provider(new SwitchingProvider<BackendManager>(singletonCImpl, 0));
      this.providesUserIdentityProvider = DoubleCheck.provider(new SwitchingProvider<UserIdentity>(singletonCImpl, 6));
      this.attributionServiceProvider = DoubleCheck.provider(new SwitchingProvider<AttributionService>(singletonCImpl, 8));
      this.purchaseServiceImplProvider = new SwitchingProvider<>(singletonCImpl, 7);
      // Same raw-cast binding as analytics, here exposing PurchaseServiceImpl as PurchaseService;
      // building it in turn pulls in AttributionService, UserService and AnalyticsService.
      this.bindPurchaseServiceProvider = DoubleCheck.provider((Provider) purchaseServiceImplProvider);
      this.providesRemoteConfigProvider = DoubleCheck.provider(new SwitchingProvider<RemoteConfig>(singletonCImpl, 10));
      this.testingManagerProvider = DoubleCheck.provider(new SwitchingProvider<TestingManager>(singletonCImpl, 9));
      this.regionServiceProvider = DoubleCheck.provider(new SwitchingProvider<RegionService>(singletonCImpl, 11));
      this.settingsManagerProvider = DoubleCheck.provider(new SwitchingProvider<SettingsManager>(singletonCImpl, 12));
      this.growthBookServiceProvider = DoubleCheck.provider(new SwitchingProvider<GrowthBookService>(singletonCImpl, 13));
      this.appLifecycleObserverProvider = DoubleCheck.provider(new SwitchingProvider<AppLifecycleObserver>(singletonCImpl, 14));
      this.providesAirGateServiceProvider = DoubleCheck.provider(new SwitchingProvider<DocScannerAccessPoint>(singletonCImpl, 15));
      // StoreModule is assigned before StoreDataSource, which reads it in case 16; since neither
      // is built before a first get(), the only hard rule is that every field is set before any
      // request.
      this.providesStoreModuleProvider = DoubleCheck.provider(new SwitchingProvider<StoreModule>(singletonCImpl, 17));
      this.providesStoreDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<StoreDataSource>(singletonCImpl, 16));
      this.docDetectorProvider = DoubleCheck.provider(new SwitchingProvider<DocDetector>(singletonCImpl, 18));
      this.pdfModifierConnectionProvider = DoubleCheck.provider(new SwitchingProvider<PdfModifierConnection>(singletonCImpl, 19));
      this.htmlSessionProvider = DoubleCheck.provider(new SwitchingProvider<HtmlSession>(singletonCImpl, 20));
    }

    /**
     * Returns an empty immutable set on each call, so this component contributes no Boolean value
     * for this option to whatever reads the set.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call starts a new retained-activity scope tied to this singleton; the returned builder
     * still needs a SavedStateHandleHolder before build().
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Returns a builder for a service scope; the scope built from it keeps only the link back to
     * this component.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Entry point for application member injection; it delegates to injectScannerApplication2 and
     * drops its return value because the instance is filled in place.
     */
    @Override
    public void injectScannerApplication(ScannerApplication scannerApplication) {
      injectScannerApplication2(scannerApplication);
    }

    /**
     * Accessors for code outside constructor injection. UserService, DocScannerAccessPoint,
     * StoreDataSource, BackendFactory and SettingsManager come from memoized providers, so
     * repeated calls return the same object, while getFilesManager and getPDFService build new
     * objects each time.
     */
    @Override
    public UserService userService() {
      return userServiceProvider.get();
    }

    @Override
    public DocScannerAccessPoint docScannerAccessPoint() {
      return providesAirGateServiceProvider.get();
    }

    /**
     * dataSource and getStoreDataSource both read providesStoreDataSourceProvider, so the two
     * accessors return the identical StoreDataSource.
     */
    @Override
    public StoreDataSource dataSource() {
      return providesStoreDataSourceProvider.get();
    }

    /**
     * No memoization: every call constructs a PdfFilesManager around the application context, and
     * many factories in this file call it, so many instances coexist.
     */
    @Override
    public PdfFilesManager getFilesManager() {
      return new PdfFilesManager(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    @Override
    public BackendFactory backendFactory() {
      return getBackendFactoryProvider.get();
    }

    /**
     * Builds a new PdfService per call from one fresh PdfFilesManager and five memoized
     * dependencies: StoreDataSource, BackendManager, ContentFetcher, SettingsManager and
     * ImageFetcher. A first call before any other request forces the BackendManager chain plus
     * StoreModule, StoreDataSource and SettingsManager to be built.
     */
    @Override
    public PdfService getPDFService() {
      return new PdfService(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), getFilesManager(), providesStoreDataSourceProvider.get(), providesBackendManagerProvider.get(), providesContentFetcherProvider.get(), settingsManagerProvider.get(), imageFetcherProvider.get());
    }

    @Override
    public SettingsManager getSettingsManager() {
      return settingsManagerProvider.get();
    }

    @Override
    public StoreDataSource getStoreDataSource() {
      return providesStoreDataSourceProvider.get();
    }

    /**
     * Sets the application's injected fields in a fixed order. Every get() here is on a memoized
     * provider, so injecting the application builds eleven singletons up front rather than on
     * first use. BackendManager's chain already creates UserService and AnalyticsService, so the
     * later userService and analytics calls just return those objects.
     */
    private ScannerApplication injectScannerApplication2(ScannerApplication instance) {
      // The worker factory is the one injected value not held by a provider, so each injection of
      // the application builds a new one.
      ScannerApplication_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
      ScannerApplication_MembersInjector.injectBackendManager(instance, providesBackendManagerProvider.get());
      ScannerApplication_MembersInjector.injectUserIdentity(instance, providesUserIdentityProvider.get());
      ScannerApplication_MembersInjector.injectPurchaseService(instance, bindPurchaseServiceProvider.get());
      ScannerApplication_MembersInjector.injectUserService(instance, userServiceProvider.get());
      ScannerApplication_MembersInjector.injectTestingManager(instance, testingManagerProvider.get());
      ScannerApplication_MembersInjector.injectRegionService(instance, regionServiceProvider.get());
      ScannerApplication_MembersInjector.injectSettingsManager(instance, settingsManagerProvider.get());
      ScannerApplication_MembersInjector.injectAttributionService(instance, attributionServiceProvider.get());
      ScannerApplication_MembersInjector.injectAnalyticsService(instance, bindAnalyticsServiceProvider.get());
      ScannerApplication_MembersInjector.injectGrowthBookService(instance, growthBookServiceProvider.get());
      ScannerApplication_MembersInjector.injectAppLifecycleObserver(instance, appLifecycleObserverProvider.get());
      return instance;
    }

    /**
     * One class serves every singleton binding; the id captured at creation selects which object
     * get() builds. It does not memoize by itself: sharing comes only from the DoubleCheck
     * wrappers set up in initialize, so calling get() on a bare instance builds a new object each
     * time.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Case numbers must match the ids passed in initialize, and they do not follow field
        // order: BackendManager is 0 while its dependency BackendFactory is 1.
        switch (id) {
          case 0: // pdf.scanner.editor.cam.pro.backend.BackendManager 
          // Resolves BackendFactory through its memoized provider instead of running case 1
          // directly, so BackendManager and DocScannerAccessPoint (case 15) receive the same
          // BackendFactory.
          return (T) ScannerModule_ProvidesBackendManagerFactory.providesBackendManager(singletonCImpl.scannerModule, singletonCImpl.getBackendFactoryProvider.get());

          case 1: // pdf.scanner.editor.cam.pro.backend.BackendFactory 
          // Needs ImageFetcher and UserService, so the first BackendFactory request also builds
          // them if absent, ImageFetcher first because it is the earlier argument.
          return (T) ScannerModule_GetBackendFactoryFactory.getBackendFactory(singletonCImpl.scannerModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.imageFetcherProvider.get(), singletonCImpl.userServiceProvider.get());

          case 2: // pdf.scanner.editor.cam.scanner.domain.ImageFetcher 
          // ImageFetcher takes AnalyticsService through the binding wrapper, never through the
          // bare AnalyticsServiceImpl provider, so it shares the single analytics object used
          // everywhere else.
          return (T) new ImageFetcher(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providesContentFetcherProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get());

          case 3: // com.elrono.show.billing.fetcher.ContentFetcher 
          return (T) ScannerModule_ProvidesContentFetcherFactory.providesContentFetcher(singletonCImpl.scannerModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // pdf.scanner.editor.cam.base.service.analytics.AnalyticsServiceImpl 
          // AnalyticsServiceImpl depends on UserService, which itself needs only the context, so
          // this branch ends after at most one more construction.
          return (T) new AnalyticsServiceImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.userServiceProvider.get());

          case 5: // pdf.scanner.editor.cam.base.service.UserService 
          return (T) new UserService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 6: // pdf.scanner.editor.cam.base.UserIdentity 
          return (T) ScannerModule_ProvidesUserIdentityFactory.providesUserIdentity(singletonCImpl.scannerModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 7: // pdf.scanner.editor.cam.base.service.purchase.PurchaseServiceImpl 
          // PurchaseServiceImpl needs AttributionService, UserService and AnalyticsService, all
          // memoized, so its construction reuses whichever of them already exist and builds only
          // the missing ones.
          return (T) new PurchaseServiceImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.attributionServiceProvider.get(), singletonCImpl.userServiceProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get());

          case 8: // pdf.scanner.editor.cam.base.service.AttributionService 
          return (T) new AttributionService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // pdf.scanner.editor.cam.engine.test.TestingManager 
          // RemoteConfig is requested only here, so it is created the first time TestingManager is
          // built; UserIdentity is the same object the application receives as an injected field.
          return (T) new TestingManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providesRemoteConfigProvider.get(), singletonCImpl.providesUserIdentityProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get());

          case 10: // pdf.scanner.editor.cam.base.RemoteConfig 
          // RemoteConfig comes from ScannerModule with no other input, not even the application
          // context.
          return (T) ScannerModule_ProvidesRemoteConfigFactory.providesRemoteConfig(singletonCImpl.scannerModule);

          case 11: // pdf.scanner.editor.cam.engine.region.RegionService 
          // RegionService, DocDetector (case 18) and HtmlSession (case 20) are built with no
          // arguments; being wrapped in DoubleCheck, each still exists once per component.
          return (T) new RegionService();

          case 12: // pdf.scanner.editor.cam.engine.settings.SettingsManager 
          return (T) new SettingsManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 13: // pdf.scanner.editor.cam.base.service.growthbook.GrowthBookService 
          return (T) new GrowthBookService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.userServiceProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get());

          case 14: // pdf.scanner.editor.cam.service.AppLifecycleObserver 
          return (T) new AppLifecycleObserver(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.userServiceProvider.get());

          case 15: // pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint 
          // DocScannerAccessPoint is built from the shared BackendFactory, the same object
          // BackendManager and SignInViewModel receive.
          return (T) ScannerModule_ProvidesAirGateServiceFactory.providesAirGateService(singletonCImpl.scannerModule, singletonCImpl.getBackendFactoryProvider.get());

          case 16: // pdf.scanner.editor.storage.StoreDataSource 
          // StoreDataSource is derived from the StoreModule singleton rather than from the context
          // directly, so StoreModule is built whenever StoreDataSource is first requested.
          return (T) ScannerModule_ProvidesStoreDataSourceFactory.providesStoreDataSource(singletonCImpl.scannerModule, singletonCImpl.providesStoreModuleProvider.get());

          case 17: // pdf.scanner.editor.storage.StoreModule 
          return (T) ScannerModule_ProvidesStoreModuleFactory.providesStoreModule(singletonCImpl.scannerModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 18: // pdf.scanner.editor.cam.scanner.data.DocDetector 
          return (T) new DocDetector();

          case 19: // pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection 
          // The heaviest singleton: building it constructs a PdfFilesManager, two page-image
          // delegates, a save delegate with its own DocumentsRepositoryImpl, and a PdfService,
          // which together pull in StoreDataSource, ImageFetcher, BackendManager, ContentFetcher,
          // SettingsManager, UserService, AnalyticsService and DocScannerAccessPoint if they do
          // not exist yet. Ten view models and GetOcrTextUseCase share the result.
          return (T) new PdfModifierConnection(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providesStoreDataSourceProvider.get(), singletonCImpl.getFilesManager(), singletonCImpl.getResizedPageImageDelegate(), singletonCImpl.getOriginalPageImageDelegate(), singletonCImpl.saveModifiedPdfDelegate(), singletonCImpl.getPDFService());

          case 20: // pdf.scanner.editor.cam.engine.html.HtmlSession 
          return (T) new HtmlSession();

          // Reached only if a SwitchingProvider carries an id with no case, meaning initialize and
          // this switch disagree; the AssertionError carries that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the single required input of a retained-activity scope; the singleton reference is
   * fixed at creation and savedStateHandleHolder stays null until its setter runs.
   */
  private static final class ActivityRetainedCBuilder implements ScannerApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ScannerApplication_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException when the holder was never set, so savedStateHandleHolder must
      // be called first; each build makes a new retained scope.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Scope that, in the Hilt model, outlives configuration changes of one activity. It memoizes a
   * single ActivityRetainedLifecycle and hands itself to every activity scope it creates, so
   * recreated activities under the same retained scope see the same lifecycle object.
   */
  private static final class ActivityRetainedCImpl extends ScannerApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Wrapped in DoubleCheck so repeated getActivityRetainedLifecycle calls within this scope
      // return one object, while each new retained scope gets its own.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity scope receives both the singleton and this retained scope, so it reaches
      // app-wide objects and the retained lifecycle alike.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch pattern as the singleton provider, with a single binding; any other id throws
     * AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builds service scopes: the setter throws NullPointerException for null, and build() throws
   * IllegalStateException if no Service was set.
   */
  private static final class ServiceCBuilder implements ScannerApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ScannerApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Service scope with no bindings of its own; it keeps only the singleton reference.
   */
  private static final class ServiceCImpl extends ScannerApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * Activity scope builder created by the retained scope; it carries both parent references and
   * requires the Activity before build().
   */
  private static final class ActivityCBuilder implements ScannerApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ScannerApplication_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Per-activity scope. It answers view-model key lookups, builds fragment and view scopes that
   * inherit its parents, and fills DebugActivity's fields; the other activity inject methods have
   * empty bodies, so those activities receive no fields from this scope.
   */
  private static final class ActivityCImpl extends ScannerApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Hands the view-model key map and a fresh ViewModelCBuilder to the library's
     * InternalFactoryFactory; both the map and the builder are made anew on every call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Builds a 26-entry map from view-model class name to the Boolean each KeyModule supplies,
      // wrapped in LazyClassKeyMap so a lookup by Class is matched against these names. The key
      // strings must match ViewModelCImpl's provider map, or a class listed here finds no provider
      // there; the map is rebuilt on each call.
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(26).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_account_AccountViewModel, AccountViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_scanner_ai_presentation_AssistantScannerViewModel, AssistantScannerViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_barcode_presentation_BarcodeViewModel, BarcodeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_scanner_presentation_DocScannerViewModel, DocScannerViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_reorder_editor_EditorReorderViewModel, EditorReorderViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_main_home_HomeFilesViewModel, HomeFilesViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_ocr_language_LanguageViewModel, LanguageViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_main_MainViewModel, MainViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_crop_ModifyCropViewModel, ModifyCropViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_reorder_modify_ModifyReorderViewModel, ModifyReorderViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_modify_presentation_ModifyViewModel, ModifyViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_main_myfiles_MyFliesViewModel, MyFliesViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_ocr_OcrViewModel, OcrViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_onboarding_OnboardingViewModel, OnboardingViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_overlay_modify_image_OverlayImageViewModel, OverlayImageViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_overlay_modify_text_OverlayTextViewModel, OverlayTextViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_payment_presentation_offer_PaywallOfferViewModel, PaywallOfferViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_payment_presentation_paywall3_PaywallViewModel3, PaywallViewModel3_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_picker_PickerViewModel, PickerViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_preview_PreviewViewModel, PreviewViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_tools_SendingViewModel, SendingViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_settings_SettingsViewModel, SettingsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_signin_SignInViewModel, SignInViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_overlay_editor_signature_presentation_SignatureViewModel, SignatureViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_payment_presentation_paywall_SubscriptionViewModel, SubscriptionViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_overlay_editor_text_TextOverlayViewModel, TextOverlayViewModel_HiltModules.KeyModule.provide()).build());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment and view scopes get the activity scope too, so fragments reach the same
      // view-model key map through FragmentCImpl's delegation.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * DebugActivity is the one activity with fields set here; the work happens in
     * injectDebugActivity2, which writes into the given instance.
     */
    @Override
    public void injectDebugActivity(DebugActivity debugActivity) {
      injectDebugActivity2(debugActivity);
    }

    /**
     * Empty body: this scope writes no fields into AccountActivity, and the same holds for each
     * empty inject method that follows.
     */
    @Override
    public void injectAccountActivity(AccountActivity arg0) {
    }

    @Override
    public void injectAssistantScannerActivity(AssistantScannerActivity arg0) {
    }

    @Override
    public void injectBarcodeActivity(BarcodeActivity arg0) {
    }

    @Override
    public void injectExtractPagesActivity(ExtractPagesActivity arg0) {
    }

    @Override
    public void injectMainActivity(MainActivity arg0) {
    }

    @Override
    public void injectMergeActivity(MergeActivity arg0) {
    }

    @Override
    public void injectModifyActivity(ModifyActivity arg0) {
    }

    @Override
    public void injectOnboardingActivity(OnboardingActivity arg0) {
    }

    @Override
    public void injectOverlayTextActivity(OverlayTextActivity arg0) {
    }

    @Override
    public void injectPasswordActivity(PasswordActivity arg0) {
    }

    @Override
    public void injectPreviewActivity(PreviewActivity arg0) {
    }

    @Override
    public void injectReorderActivity(ReorderActivity arg0) {
    }

    @Override
    public void injectSettingsActivity(SettingsActivity arg0) {
    }

    @Override
    public void injectSignInActivity(SignInActivity arg0) {
    }

    @Override
    public void injectSignatureActivity(SignatureActivity arg0) {
    }

    @Override
    public void injectSubscriptionActivity(SubscriptionActivity arg0) {
    }

    @Override
    public void injectWatermarkActivity(WatermarkActivity arg0) {
    }

    /**
     * Injects three singletons; GrowthBookService's first get() also creates UserService and
     * AnalyticsService if absent, and the later userService call then returns that same
     * UserService.
     */
    private DebugActivity injectDebugActivity2(DebugActivity instance) {
      DebugActivity_MembersInjector.injectGrowthBookService(instance, singletonCImpl.growthBookServiceProvider.get());
      DebugActivity_MembersInjector.injectSettingsManager(instance, singletonCImpl.settingsManagerProvider.get());
      DebugActivity_MembersInjector.injectUserService(instance, singletonCImpl.userServiceProvider.get());
      return instance;
    }

    /**
     * Holds the class names used as map keys. LazyClassKeyMap matches a requested Class by its
     * name, so each string must equal the fully qualified name of its view model; moving or
     * renaming a class without updating its string makes the lookup miss.
     */
    private static final class LazyClassKeyProvider {
      static String pdf_scanner_editor_cam_ui_signin_SignInViewModel = "pdf.scanner.editor.cam.ui.signin.SignInViewModel";

      static String pdf_scanner_editor_cam_ui_ocr_language_LanguageViewModel = "pdf.scanner.editor.cam.ui.ocr.language.LanguageViewModel";

      static String pdf_scanner_editor_cam_barcode_presentation_BarcodeViewModel = "pdf.scanner.editor.cam.barcode.presentation.BarcodeViewModel";

      static String pdf_scanner_editor_cam_ui_onboarding_OnboardingViewModel = "pdf.scanner.editor.cam.ui.onboarding.OnboardingViewModel";

      static String pdf_scanner_editor_cam_feature_overlay_editor_text_TextOverlayViewModel = "pdf.scanner.editor.cam.feature.overlay.editor.text.TextOverlayViewModel";

      static String pdf_scanner_editor_cam_scanner_ai_presentation_AssistantScannerViewModel = "pdf.scanner.editor.cam.scanner.ai.presentation.AssistantScannerViewModel";

      static String pdf_scanner_editor_cam_feature_payment_presentation_paywall3_PaywallViewModel3 = "pdf.scanner.editor.cam.feature.payment.presentation.paywall3.PaywallViewModel3";

      static String pdf_scanner_editor_cam_feature_modify_presentation_ModifyViewModel = "pdf.scanner.editor.cam.feature.modify.presentation.ModifyViewModel";

      static String pdf_scanner_editor_cam_feature_ocr_OcrViewModel = "pdf.scanner.editor.cam.feature.ocr.OcrViewModel";

      static String pdf_scanner_editor_cam_feature_overlay_editor_signature_presentation_SignatureViewModel = "pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation.SignatureViewModel";

      static String pdf_scanner_editor_cam_tools_SendingViewModel = "pdf.scanner.editor.cam.tools.SendingViewModel";

      static String pdf_scanner_editor_cam_feature_reorder_editor_EditorReorderViewModel = "pdf.scanner.editor.cam.feature.reorder.editor.EditorReorderViewModel";

      static String pdf_scanner_editor_cam_feature_reorder_modify_ModifyReorderViewModel = "pdf.scanner.editor.cam.feature.reorder.modify.ModifyReorderViewModel";

      static String pdf_scanner_editor_cam_ui_main_myfiles_MyFliesViewModel = "pdf.scanner.editor.cam.ui.main.myfiles.MyFliesViewModel";

      static String pdf_scanner_editor_cam_ui_main_home_HomeFilesViewModel = "pdf.scanner.editor.cam.ui.main.home.HomeFilesViewModel";

      static String pdf_scanner_editor_cam_feature_overlay_modify_image_OverlayImageViewModel = "pdf.scanner.editor.cam.feature.overlay.modify.image.OverlayImageViewModel";

      static String pdf_scanner_editor_cam_ui_main_MainViewModel = "pdf.scanner.editor.cam.ui.main.MainViewModel";

      static String pdf_scanner_editor_cam_ui_settings_SettingsViewModel = "pdf.scanner.editor.cam.ui.settings.SettingsViewModel";

      static String pdf_scanner_editor_cam_feature_crop_ModifyCropViewModel = "pdf.scanner.editor.cam.feature.crop.ModifyCropViewModel";

      static String pdf_scanner_editor_cam_ui_picker_PickerViewModel = "pdf.scanner.editor.cam.ui.picker.PickerViewModel";

      static String pdf_scanner_editor_cam_feature_overlay_modify_text_OverlayTextViewModel = "pdf.scanner.editor.cam.feature.overlay.modify.text.OverlayTextViewModel";

      static String pdf_scanner_editor_cam_feature_payment_presentation_paywall_SubscriptionViewModel = "pdf.scanner.editor.cam.feature.payment.presentation.paywall.SubscriptionViewModel";

      static String pdf_scanner_editor_cam_feature_payment_presentation_offer_PaywallOfferViewModel = "pdf.scanner.editor.cam.feature.payment.presentation.offer.PaywallOfferViewModel";

      static String pdf_scanner_editor_cam_scanner_presentation_DocScannerViewModel = "pdf.scanner.editor.cam.scanner.presentation.DocScannerViewModel";

      static String pdf_scanner_editor_cam_feature_preview_PreviewViewModel = "pdf.scanner.editor.cam.feature.preview.PreviewViewModel";

      static String pdf_scanner_editor_cam_ui_account_AccountViewModel = "pdf.scanner.editor.cam.ui.account.AccountViewModel";

      /**
       * Each typed field refers to the same view model as the string with the matching base name,
       * but as a Java type rather than as text.
       */
      SignInViewModel pdf_scanner_editor_cam_ui_signin_SignInViewModel2;

      LanguageViewModel pdf_scanner_editor_cam_ui_ocr_language_LanguageViewModel2;

      BarcodeViewModel pdf_scanner_editor_cam_barcode_presentation_BarcodeViewModel2;

      OnboardingViewModel pdf_scanner_editor_cam_ui_onboarding_OnboardingViewModel2;

      TextOverlayViewModel pdf_scanner_editor_cam_feature_overlay_editor_text_TextOverlayViewModel2;

      AssistantScannerViewModel pdf_scanner_editor_cam_scanner_ai_presentation_AssistantScannerViewModel2;

      PaywallViewModel3 pdf_scanner_editor_cam_feature_payment_presentation_paywall3_PaywallViewModel32;

      ModifyViewModel pdf_scanner_editor_cam_feature_modify_presentation_ModifyViewModel2;

      OcrViewModel pdf_scanner_editor_cam_feature_ocr_OcrViewModel2;

      SignatureViewModel pdf_scanner_editor_cam_feature_overlay_editor_signature_presentation_SignatureViewModel2;

      SendingViewModel pdf_scanner_editor_cam_tools_SendingViewModel2;

      EditorReorderViewModel pdf_scanner_editor_cam_feature_reorder_editor_EditorReorderViewModel2;

      ModifyReorderViewModel pdf_scanner_editor_cam_feature_reorder_modify_ModifyReorderViewModel2;

      MyFliesViewModel pdf_scanner_editor_cam_ui_main_myfiles_MyFliesViewModel2;

      HomeFilesViewModel pdf_scanner_editor_cam_ui_main_home_HomeFilesViewModel2;

      OverlayImageViewModel pdf_scanner_editor_cam_feature_overlay_modify_image_OverlayImageViewModel2;

      MainViewModel pdf_scanner_editor_cam_ui_main_MainViewModel2;

      SettingsViewModel pdf_scanner_editor_cam_ui_settings_SettingsViewModel2;

      ModifyCropViewModel pdf_scanner_editor_cam_feature_crop_ModifyCropViewModel2;

      PickerViewModel pdf_scanner_editor_cam_ui_picker_PickerViewModel2;

      OverlayTextViewModel pdf_scanner_editor_cam_feature_overlay_modify_text_OverlayTextViewModel2;

      SubscriptionViewModel pdf_scanner_editor_cam_feature_payment_presentation_paywall_SubscriptionViewModel2;

      PaywallOfferViewModel pdf_scanner_editor_cam_feature_payment_presentation_offer_PaywallOfferViewModel2;

      DocScannerViewModel pdf_scanner_editor_cam_scanner_presentation_DocScannerViewModel2;

      PreviewViewModel pdf_scanner_editor_cam_feature_preview_PreviewViewModel2;

      AccountViewModel pdf_scanner_editor_cam_ui_account_AccountViewModel2;
    }
  }

  /**
   * View scope builder; it needs the View before build() and passes on all three parent scopes.
   */
  private static final class ViewCBuilder implements ScannerApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ScannerApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * View scope with no bindings of its own, holding only its parents.
   */
  private static final class ViewCImpl extends ScannerApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Fragment scope builder created by ActivityCImpl; the Fragment is required before build().
   */
  private static final class FragmentCBuilder implements ScannerApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public ScannerApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Per-fragment scope; it keeps its parents and hands itself to view-with-fragment scopes.
   */
  private static final class FragmentCImpl extends ScannerApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegates to the owning activity scope, so fragment view models are resolved against the
     * same key map and through a new ViewModelCBuilder tied to the same retained scope.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Views inside a fragment get all four parent scopes, so they can reach fragment-level as
      // well as activity-level objects.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Builder for views attached to a fragment; like ViewCBuilder it requires the View, and it also
   * carries the fragment scope.
   */
  private static final class ViewWithFragmentCBuilder implements ScannerApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ScannerApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * No bindings of its own; it gives such views a scope below the fragment.
   */
  private static final class ViewWithFragmentCImpl extends ScannerApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Collects the two inputs each view-model scope needs. It hangs off the retained scope and holds
   * no activity reference, so a view model's scope is not tied to any single activity instance.
   */
  private static final class ViewModelCBuilder implements ScannerApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ScannerApplication_HiltComponents.ViewModelC build() {
      // Both inputs are mandatory; a missing SavedStateHandle is reported first, then a missing
      // ViewModelLifecycle, each as IllegalStateException.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * One scope per view-model creation. Its providers are bare SwitchingProviders with no
   * memoization, so each get() builds a new view model, and helpers such as AuthService and the
   * use cases are built per call as well.
   */
  private static final class ViewModelCImpl extends ScannerApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<AccountViewModel> accountViewModelProvider;

    private Provider<AssistantScannerViewModel> assistantScannerViewModelProvider;

    private Provider<BarcodeViewModel> barcodeViewModelProvider;

    private Provider<DocScannerViewModel> docScannerViewModelProvider;

    private Provider<EditorReorderViewModel> editorReorderViewModelProvider;

    private Provider<HomeFilesViewModel> homeFilesViewModelProvider;

    private Provider<LanguageViewModel> languageViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<ModifyCropViewModel> modifyCropViewModelProvider;

    private Provider<ModifyReorderViewModel> modifyReorderViewModelProvider;

    private Provider<ModifyViewModel> modifyViewModelProvider;

    private Provider<MyFliesViewModel> myFliesViewModelProvider;

    private Provider<OcrViewModel> ocrViewModelProvider;

    private Provider<OnboardingViewModel> onboardingViewModelProvider;

    private Provider<OverlayImageViewModel> overlayImageViewModelProvider;

    private Provider<OverlayTextViewModel> overlayTextViewModelProvider;

    private Provider<PaywallOfferViewModel> paywallOfferViewModelProvider;

    private Provider<PaywallViewModel3> paywallViewModel3Provider;

    private Provider<PickerViewModel> pickerViewModelProvider;

    private Provider<PreviewViewModel> previewViewModelProvider;

    private Provider<SendingViewModel> sendingViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<SignInViewModel> signInViewModelProvider;

    private Provider<SignatureViewModel> signatureViewModelProvider;

    private Provider<SubscriptionViewModel> subscriptionViewModelProvider;

    private Provider<TextOverlayViewModel> textOverlayViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Built on every call from eight arguments: the context, six singletons and a new
     * PdfFilesManager; AccountViewModel and SignInViewModel each get their own AuthService.
     */
    private AuthService authService() {
      return new AuthService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.userServiceProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get(), singletonCImpl.bindPurchaseServiceProvider.get(), singletonCImpl.growthBookServiceProvider.get(), singletonCImpl.attributionServiceProvider.get(), singletonCImpl.getFilesManager(), singletonCImpl.providesStoreDataSourceProvider.get());
    }

    /**
     * Combines the assistant remote chain from the singleton scope with the shared ImageFetcher;
     * each call reruns that chain.
     */
    private AssistantRepository assistantRepository() {
      return new AssistantRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.stringResources(), singletonCImpl.imageFetcherProvider.get(), singletonCImpl.assistantRemoteDataSource());
    }

    /**
     * New GetEmailUriUseCase per call from the UserService singleton and a fresh StringResources;
     * only MainViewModel requests it.
     */
    private GetEmailUriUseCase getEmailUriUseCase() {
      return new GetEmailUriUseCase(singletonCImpl.userServiceProvider.get(), singletonCImpl.stringResources());
    }

    /**
     * Reads three singletons, so each MainViewModel's use case sees the same UserService,
     * PurchaseService and SettingsManager objects as the rest of the app.
     */
    private GetMainScreenStateUseCase getMainScreenStateUseCase() {
      return new GetMainScreenStateUseCase(singletonCImpl.userServiceProvider.get(), singletonCImpl.bindPurchaseServiceProvider.get(), singletonCImpl.settingsManagerProvider.get());
    }

    /**
     * Shares the PdfModifierConnection singleton with OcrViewModel, which also receives that
     * object directly, so both act on one connection.
     */
    private GetOcrTextUseCase getOcrTextUseCase() {
      return new GetOcrTextUseCase(singletonCImpl.stringResources(), singletonCImpl.providesBackendManagerProvider.get(), singletonCImpl.pdfModifierConnectionProvider.get(), singletonCImpl.settingsManagerProvider.get());
    }

    /**
     * A new UiOverlayFactory per call; the OverlayImage, OverlayText and TextOverlay view models
     * and SignatureRepository each receive a separate one.
     */
    private UiOverlayFactory uiOverlayFactory() {
      return new UiOverlayFactory(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    /**
     * Uses the signature data source derived from the StoreModule singleton, a fresh
     * PdfFilesManager and its own UiOverlayFactory.
     */
    private SignatureRepository signatureRepository() {
      return new SignatureRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.signatureDataSource(), singletonCImpl.getFilesManager(), uiOverlayFactory());
    }

    /**
     * Creates the 26 view-model providers with ids 0 to 25 in alphabetical order of class name,
     * matching the switch cases; no DoubleCheck is applied, so nothing is cached in this scope.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.accountViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.assistantScannerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.barcodeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.docScannerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.editorReorderViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.homeFilesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.languageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.modifyCropViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.modifyReorderViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.modifyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.myFliesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.ocrViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.overlayImageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.overlayTextViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.paywallOfferViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.paywallViewModel3Provider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.pickerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.previewViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.sendingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.signInViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.signatureViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.subscriptionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.textOverlayViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Exposes the providers under class-name keys; the raw Provider casts turn each Provider of
      // a specific view model into the Provider<ViewModel> the map type demands. A class missing
      // here has no provider, so this list and ActivityCImpl's key list must cover the same 26
      // names.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(26).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_account_AccountViewModel, ((Provider) accountViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_scanner_ai_presentation_AssistantScannerViewModel, ((Provider) assistantScannerViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_barcode_presentation_BarcodeViewModel, ((Provider) barcodeViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_scanner_presentation_DocScannerViewModel, ((Provider) docScannerViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_reorder_editor_EditorReorderViewModel, ((Provider) editorReorderViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_main_home_HomeFilesViewModel, ((Provider) homeFilesViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_ocr_language_LanguageViewModel, ((Provider) languageViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_main_MainViewModel, ((Provider) mainViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_crop_ModifyCropViewModel, ((Provider) modifyCropViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_reorder_modify_ModifyReorderViewModel, ((Provider) modifyReorderViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_modify_presentation_ModifyViewModel, ((Provider) modifyViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_main_myfiles_MyFliesViewModel, ((Provider) myFliesViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_ocr_OcrViewModel, ((Provider) ocrViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_onboarding_OnboardingViewModel, ((Provider) onboardingViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_overlay_modify_image_OverlayImageViewModel, ((Provider) overlayImageViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_overlay_modify_text_OverlayTextViewModel, ((Provider) overlayTextViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_payment_presentation_offer_PaywallOfferViewModel, ((Provider) paywallOfferViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_payment_presentation_paywall3_PaywallViewModel3, ((Provider) paywallViewModel3Provider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_picker_PickerViewModel, ((Provider) pickerViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_preview_PreviewViewModel, ((Provider) previewViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_tools_SendingViewModel, ((Provider) sendingViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_settings_SettingsViewModel, ((Provider) settingsViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_ui_signin_SignInViewModel, ((Provider) signInViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_overlay_editor_signature_presentation_SignatureViewModel, ((Provider) signatureViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_payment_presentation_paywall_SubscriptionViewModel, ((Provider) subscriptionViewModelProvider)).put(LazyClassKeyProvider.pdf_scanner_editor_cam_feature_overlay_editor_text_TextOverlayViewModel, ((Provider) textOverlayViewModelProvider)).build());
    }

    /**
     * No view model here uses assisted creation, so this map is always empty.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * Same id-switch pattern as the singleton scope, with an extra reference to this view-model
     * scope so cases can call helpers such as authService.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // pdf.scanner.editor.cam.ui.account.AccountViewModel 
          // AccountViewModel and SignInViewModel share the DocScannerAccessPoint and UserService
          // singletons, but each call to authService builds a separate AuthService.
          return (T) new AccountViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providesAirGateServiceProvider.get(), singletonCImpl.userServiceProvider.get(), viewModelCImpl.authService(), singletonCImpl.bindAnalyticsServiceProvider.get(), singletonCImpl.bindPurchaseServiceProvider.get(), singletonCImpl.stringResources());

          case 1: // pdf.scanner.editor.cam.scanner.ai.presentation.AssistantScannerViewModel 
          return (T) new AssistantScannerViewModel(singletonCImpl.bindAnalyticsServiceProvider.get(), viewModelCImpl.assistantRepository());

          case 2: // pdf.scanner.editor.cam.barcode.presentation.BarcodeViewModel 
          // Each BarcodeViewModel creation builds the full barcode stack: repository, QR data
          // source with new engine and parser, interceptor, client, Retrofit and remote source,
          // plus a new NetworkManager.
          return (T) new BarcodeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.stringResources(), singletonCImpl.barcodeRepositoryImpl(), new NetworkManager());

          case 3: // pdf.scanner.editor.cam.scanner.presentation.DocScannerViewModel 
          return (T) new DocScannerViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.stringResources(), singletonCImpl.bindAnalyticsServiceProvider.get(), singletonCImpl.imageFetcherProvider.get(), singletonCImpl.docDetectorProvider.get());

          case 4: // pdf.scanner.editor.cam.feature.reorder.editor.EditorReorderViewModel 
          return (T) new EditorReorderViewModel(singletonCImpl.stringResources(), singletonCImpl.pdfModifierConnectionProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get());

          case 5: // pdf.scanner.editor.cam.ui.main.home.HomeFilesViewModel 
          // HomeFilesViewModel and MyFliesViewModel (case 11) each get a fresh
          // DocumentsRepositoryImpl, so the two do not share a repository object even though its
          // singleton inputs are shared.
          return (T) new HomeFilesViewModel(singletonCImpl.documentsRepositoryImpl());

          case 6: // pdf.scanner.editor.cam.ui.ocr.language.LanguageViewModel 
          return (T) new LanguageViewModel(singletonCImpl.settingsManagerProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get());

          case 7: // pdf.scanner.editor.cam.ui.main.MainViewModel 
          // Worked count for one MainViewModel: three PdfService objects (direct, inside
          // documentsRepositoryImpl, inside converterRepositoryImpl), five PdfFilesManager objects
          // (one per PdfService, one direct, one for the repository) and three StringResources
          // calls, while StoreDataSource, SettingsManager, AnalyticsService, BackendManager and
          // TestingManager are the shared singletons.
          return (T) new MainViewModel(singletonCImpl.getPDFService(), singletonCImpl.providesStoreDataSourceProvider.get(), singletonCImpl.getFilesManager(), singletonCImpl.settingsManagerProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get(), singletonCImpl.providesBackendManagerProvider.get(), singletonCImpl.testingManagerProvider.get(), singletonCImpl.documentsRepositoryImpl(), singletonCImpl.converterRepositoryImpl(), viewModelCImpl.getEmailUriUseCase(), viewModelCImpl.getMainScreenStateUseCase());

          case 8: // pdf.scanner.editor.cam.feature.crop.ModifyCropViewModel 
          return (T) new ModifyCropViewModel(singletonCImpl.pdfModifierConnectionProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get());

          case 9: // pdf.scanner.editor.cam.feature.reorder.modify.ModifyReorderViewModel 
          return (T) new ModifyReorderViewModel(singletonCImpl.stringResources(), singletonCImpl.pdfModifierConnectionProvider.get());

          case 10: // pdf.scanner.editor.cam.feature.modify.presentation.ModifyViewModel 
          // Reuses the memoized DocDetector and PdfModifierConnection, so it works on the same
          // connection object as the crop, reorder, overlay, OCR, preview and signature view
          // models.
          return (T) new ModifyViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.stringResources(), singletonCImpl.pdfModifierConnectionProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get(), singletonCImpl.docDetectorProvider.get(), singletonCImpl.bindPurchaseServiceProvider.get());

          case 11: // pdf.scanner.editor.cam.ui.main.myfiles.MyFliesViewModel 
          return (T) new MyFliesViewModel(singletonCImpl.settingsManagerProvider.get(), singletonCImpl.documentsRepositoryImpl());

          case 12: // pdf.scanner.editor.cam.feature.ocr.OcrViewModel 
          // OcrViewModel receives the PdfModifierConnection twice, directly and inside the
          // GetOcrTextUseCase built here, both the one singleton; HtmlSession is likewise the
          // single shared instance.
          return (T) new OcrViewModel(singletonCImpl.stringResources(), singletonCImpl.bindAnalyticsServiceProvider.get(), singletonCImpl.providesBackendManagerProvider.get(), singletonCImpl.converterRepositoryImpl(), singletonCImpl.imageFetcherProvider.get(), singletonCImpl.htmlSessionProvider.get(), singletonCImpl.pdfModifierConnectionProvider.get(), viewModelCImpl.getOcrTextUseCase(), singletonCImpl.bindPurchaseServiceProvider.get());

          case 13: // pdf.scanner.editor.cam.ui.onboarding.OnboardingViewModel 
          return (T) new OnboardingViewModel(singletonCImpl.bindPurchaseServiceProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get(), singletonCImpl.stringResources(), singletonCImpl.settingsManagerProvider.get());

          case 14: // pdf.scanner.editor.cam.feature.overlay.modify.image.OverlayImageViewModel 
          return (T) new OverlayImageViewModel(singletonCImpl.stringResources(), singletonCImpl.pdfModifierConnectionProvider.get(), viewModelCImpl.uiOverlayFactory(), singletonCImpl.bindAnalyticsServiceProvider.get());

          case 15: // pdf.scanner.editor.cam.feature.overlay.modify.text.OverlayTextViewModel 
          return (T) new OverlayTextViewModel(singletonCImpl.stringResources(), singletonCImpl.pdfModifierConnectionProvider.get(), viewModelCImpl.uiOverlayFactory(), singletonCImpl.bindAnalyticsServiceProvider.get());

          case 16: // pdf.scanner.editor.cam.feature.payment.presentation.offer.PaywallOfferViewModel 
          return (T) new PaywallOfferViewModel(singletonCImpl.bindPurchaseServiceProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get(), singletonCImpl.stringResources());

          case 17: // pdf.scanner.editor.cam.feature.payment.presentation.paywall3.PaywallViewModel3 
          return (T) new PaywallViewModel3(singletonCImpl.bindPurchaseServiceProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get(), singletonCImpl.stringResources());

          case 18: // pdf.scanner.editor.cam.ui.picker.PickerViewModel 
          // PickerViewModel gets one PdfFilesManager directly and a PdfService wrapping a second
          // one, so each picker holds two file manager objects.
          return (T) new PickerViewModel(singletonCImpl.getFilesManager(), singletonCImpl.providesStoreDataSourceProvider.get(), singletonCImpl.getPDFService(), singletonCImpl.bindAnalyticsServiceProvider.get());

          case 19: // pdf.scanner.editor.cam.feature.preview.PreviewViewModel 
          return (T) new PreviewViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.stringResources(), singletonCImpl.documentsRepositoryImpl(), singletonCImpl.pdfModifierConnectionProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get(), singletonCImpl.bindPurchaseServiceProvider.get());

          case 20: // pdf.scanner.editor.cam.tools.SendingViewModel 
          return (T) new SendingViewModel(singletonCImpl.getFilesManager(), singletonCImpl.getPDFService());

          case 21: // pdf.scanner.editor.cam.ui.settings.SettingsViewModel 
          return (T) new SettingsViewModel(singletonCImpl.bindPurchaseServiceProvider.get(), singletonCImpl.stringResources());

          case 22: // pdf.scanner.editor.cam.ui.signin.SignInViewModel 
          // SignInViewModel takes BackendFactory directly as well as DocScannerAccessPoint, which
          // case 15 of the singleton scope built from that same BackendFactory.
          return (T) new SignInViewModel(singletonCImpl.providesAirGateServiceProvider.get(), singletonCImpl.userServiceProvider.get(), singletonCImpl.getBackendFactoryProvider.get(), viewModelCImpl.authService());

          case 23: // pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation.SignatureViewModel 
          // The PdfFilesManager passed directly and the one inside signatureRepository are
          // separate objects from two calls to getFilesManager.
          return (T) new SignatureViewModel(singletonCImpl.stringResources(), singletonCImpl.getFilesManager(), viewModelCImpl.signatureRepository(), singletonCImpl.pdfModifierConnectionProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get());

          case 24: // pdf.scanner.editor.cam.feature.payment.presentation.paywall.SubscriptionViewModel 
          return (T) new SubscriptionViewModel(singletonCImpl.bindPurchaseServiceProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get());

          case 25: // pdf.scanner.editor.cam.feature.overlay.editor.text.TextOverlayViewModel 
          return (T) new TextOverlayViewModel(singletonCImpl.stringResources(), viewModelCImpl.uiOverlayFactory(), singletonCImpl.pdfModifierConnectionProvider.get(), singletonCImpl.bindAnalyticsServiceProvider.get());

          // An id outside 0 to 25 means initialize and this switch disagree; the error reports
          // that id.
          default: throw new AssertionError(id);
        }
      }
    }

    /**
     * Same key strings as the activity scope's copy; the two classes are separate, so renaming or
     * moving a view model means updating the string in both.
     */
    private static final class LazyClassKeyProvider {
      static String pdf_scanner_editor_cam_ui_signin_SignInViewModel = "pdf.scanner.editor.cam.ui.signin.SignInViewModel";

      static String pdf_scanner_editor_cam_ui_ocr_language_LanguageViewModel = "pdf.scanner.editor.cam.ui.ocr.language.LanguageViewModel";

      static String pdf_scanner_editor_cam_barcode_presentation_BarcodeViewModel = "pdf.scanner.editor.cam.barcode.presentation.BarcodeViewModel";

      static String pdf_scanner_editor_cam_ui_onboarding_OnboardingViewModel = "pdf.scanner.editor.cam.ui.onboarding.OnboardingViewModel";

      static String pdf_scanner_editor_cam_feature_overlay_editor_text_TextOverlayViewModel = "pdf.scanner.editor.cam.feature.overlay.editor.text.TextOverlayViewModel";

      static String pdf_scanner_editor_cam_scanner_ai_presentation_AssistantScannerViewModel = "pdf.scanner.editor.cam.scanner.ai.presentation.AssistantScannerViewModel";

      static String pdf_scanner_editor_cam_feature_payment_presentation_paywall3_PaywallViewModel3 = "pdf.scanner.editor.cam.feature.payment.presentation.paywall3.PaywallViewModel3";

      static String pdf_scanner_editor_cam_feature_modify_presentation_ModifyViewModel = "pdf.scanner.editor.cam.feature.modify.presentation.ModifyViewModel";

      static String pdf_scanner_editor_cam_feature_ocr_OcrViewModel = "pdf.scanner.editor.cam.feature.ocr.OcrViewModel";

      static String pdf_scanner_editor_cam_feature_overlay_editor_signature_presentation_SignatureViewModel = "pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation.SignatureViewModel";

      static String pdf_scanner_editor_cam_tools_SendingViewModel = "pdf.scanner.editor.cam.tools.SendingViewModel";

      static String pdf_scanner_editor_cam_feature_reorder_editor_EditorReorderViewModel = "pdf.scanner.editor.cam.feature.reorder.editor.EditorReorderViewModel";

      static String pdf_scanner_editor_cam_feature_reorder_modify_ModifyReorderViewModel = "pdf.scanner.editor.cam.feature.reorder.modify.ModifyReorderViewModel";

      static String pdf_scanner_editor_cam_ui_main_myfiles_MyFliesViewModel = "pdf.scanner.editor.cam.ui.main.myfiles.MyFliesViewModel";

      static String pdf_scanner_editor_cam_ui_main_home_HomeFilesViewModel = "pdf.scanner.editor.cam.ui.main.home.HomeFilesViewModel";

      static String pdf_scanner_editor_cam_feature_overlay_modify_image_OverlayImageViewModel = "pdf.scanner.editor.cam.feature.overlay.modify.image.OverlayImageViewModel";

      static String pdf_scanner_editor_cam_ui_main_MainViewModel = "pdf.scanner.editor.cam.ui.main.MainViewModel";

      static String pdf_scanner_editor_cam_ui_settings_SettingsViewModel = "pdf.scanner.editor.cam.ui.settings.SettingsViewModel";

      static String pdf_scanner_editor_cam_feature_crop_ModifyCropViewModel = "pdf.scanner.editor.cam.feature.crop.ModifyCropViewModel";

      static String pdf_scanner_editor_cam_ui_picker_PickerViewModel = "pdf.scanner.editor.cam.ui.picker.PickerViewModel";

      static String pdf_scanner_editor_cam_feature_overlay_modify_text_OverlayTextViewModel = "pdf.scanner.editor.cam.feature.overlay.modify.text.OverlayTextViewModel";

      static String pdf_scanner_editor_cam_feature_payment_presentation_paywall_SubscriptionViewModel = "pdf.scanner.editor.cam.feature.payment.presentation.paywall.SubscriptionViewModel";

      static String pdf_scanner_editor_cam_feature_payment_presentation_offer_PaywallOfferViewModel = "pdf.scanner.editor.cam.feature.payment.presentation.offer.PaywallOfferViewModel";

      static String pdf_scanner_editor_cam_scanner_presentation_DocScannerViewModel = "pdf.scanner.editor.cam.scanner.presentation.DocScannerViewModel";

      static String pdf_scanner_editor_cam_feature_preview_PreviewViewModel = "pdf.scanner.editor.cam.feature.preview.PreviewViewModel";

      static String pdf_scanner_editor_cam_ui_account_AccountViewModel = "pdf.scanner.editor.cam.ui.account.AccountViewModel";

      /**
       * Typed counterparts of the strings above, one per view model, referring to each class as a
       * Java type rather than by name.
       */
      SignInViewModel pdf_scanner_editor_cam_ui_signin_SignInViewModel2;

      LanguageViewModel pdf_scanner_editor_cam_ui_ocr_language_LanguageViewModel2;

      BarcodeViewModel pdf_scanner_editor_cam_barcode_presentation_BarcodeViewModel2;

      OnboardingViewModel pdf_scanner_editor_cam_ui_onboarding_OnboardingViewModel2;

      TextOverlayViewModel pdf_scanner_editor_cam_feature_overlay_editor_text_TextOverlayViewModel2;

      AssistantScannerViewModel pdf_scanner_editor_cam_scanner_ai_presentation_AssistantScannerViewModel2;

      PaywallViewModel3 pdf_scanner_editor_cam_feature_payment_presentation_paywall3_PaywallViewModel32;

      ModifyViewModel pdf_scanner_editor_cam_feature_modify_presentation_ModifyViewModel2;

      OcrViewModel pdf_scanner_editor_cam_feature_ocr_OcrViewModel2;

      SignatureViewModel pdf_scanner_editor_cam_feature_overlay_editor_signature_presentation_SignatureViewModel2;

      SendingViewModel pdf_scanner_editor_cam_tools_SendingViewModel2;

      EditorReorderViewModel pdf_scanner_editor_cam_feature_reorder_editor_EditorReorderViewModel2;

      ModifyReorderViewModel pdf_scanner_editor_cam_feature_reorder_modify_ModifyReorderViewModel2;

      MyFliesViewModel pdf_scanner_editor_cam_ui_main_myfiles_MyFliesViewModel2;

      HomeFilesViewModel pdf_scanner_editor_cam_ui_main_home_HomeFilesViewModel2;

      OverlayImageViewModel pdf_scanner_editor_cam_feature_overlay_modify_image_OverlayImageViewModel2;

      MainViewModel pdf_scanner_editor_cam_ui_main_MainViewModel2;

      SettingsViewModel pdf_scanner_editor_cam_ui_settings_SettingsViewModel2;

      ModifyCropViewModel pdf_scanner_editor_cam_feature_crop_ModifyCropViewModel2;

      PickerViewModel pdf_scanner_editor_cam_ui_picker_PickerViewModel2;

      OverlayTextViewModel pdf_scanner_editor_cam_feature_overlay_modify_text_OverlayTextViewModel2;

      SubscriptionViewModel pdf_scanner_editor_cam_feature_payment_presentation_paywall_SubscriptionViewModel2;

      PaywallOfferViewModel pdf_scanner_editor_cam_feature_payment_presentation_offer_PaywallOfferViewModel2;

      DocScannerViewModel pdf_scanner_editor_cam_scanner_presentation_DocScannerViewModel2;

      PreviewViewModel pdf_scanner_editor_cam_feature_preview_PreviewViewModel2;

      AccountViewModel pdf_scanner_editor_cam_ui_account_AccountViewModel2;
    }
  }
}
