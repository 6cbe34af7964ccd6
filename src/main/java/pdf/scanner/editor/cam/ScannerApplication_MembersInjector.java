/*
 * Fills the dependency fields of a ScannerApplication instance from twelve providers. A caller
 * builds the injector through create or the constructor, passing one Provider per dependency, and
 * then calls injectMembers on the application object. injectMembers pulls one value from each
 * provider in a fixed order and hands it to a matching static setter, which writes straight into
 * the application's field. The static setters can also be called on their own to set a single
 * field without building the injector.
 */
package pdf.scanner.editor.cam;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.UserIdentity;
import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.PurchaseService;
import pdf.scanner.editor.cam.base.service.AttributionService;
import pdf.scanner.editor.cam.base.service.UserService;
import pdf.scanner.editor.cam.base.service.growthbook.GrowthBookService;
import pdf.scanner.editor.cam.engine.region.RegionService;
import pdf.scanner.editor.cam.engine.settings.SettingsManager;
import pdf.scanner.editor.cam.engine.test.TestingManager;
import pdf.scanner.editor.cam.pro.backend.BackendManager;
import pdf.scanner.editor.cam.service.AppLifecycleObserver;

/**
 * Holds only the providers, never the values they produce. Each value is fetched when
 * injectMembers runs, so the same injector can be reused for several application instances.
 */
public final class ScannerApplication_MembersInjector implements MembersInjector<ScannerApplication> {
  /**
   * Each of the twelve providers has a distinct type argument, so passing them to the constructor
   * or create in the wrong order fails to compile rather than wiring the wrong service into a
   * field.
   */
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<BackendManager> backendManagerProvider;

  private final Provider<UserIdentity> userIdentityProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<TestingManager> testingManagerProvider;

  private final Provider<RegionService> regionServiceProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<AttributionService> attributionServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<GrowthBookService> growthBookServiceProvider;

  private final Provider<AppLifecycleObserver> appLifecycleObserverProvider;

  /**
   * Stores the providers without calling them, so no dependency is created here. A null provider
   * is not checked and would only fail with NullPointerException once injectMembers calls get on
   * it.
   */
  public ScannerApplication_MembersInjector(
      Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<BackendManager> backendManagerProvider,
      Provider<UserIdentity> userIdentityProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<TestingManager> testingManagerProvider,
      Provider<RegionService> regionServiceProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<AttributionService> attributionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<GrowthBookService> growthBookServiceProvider,
      Provider<AppLifecycleObserver> appLifecycleObserverProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.backendManagerProvider = backendManagerProvider;
    this.userIdentityProvider = userIdentityProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.testingManagerProvider = testingManagerProvider;
    this.regionServiceProvider = regionServiceProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.attributionServiceProvider = attributionServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.growthBookServiceProvider = growthBookServiceProvider;
    this.appLifecycleObserverProvider = appLifecycleObserverProvider;
  }

  /**
   * Static entry point that only wraps the constructor; it adds no checks and no caching.
   */
  public static MembersInjector<ScannerApplication> create(
      Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<BackendManager> backendManagerProvider,
      Provider<UserIdentity> userIdentityProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<TestingManager> testingManagerProvider,
      Provider<RegionService> regionServiceProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<AttributionService> attributionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<GrowthBookService> growthBookServiceProvider,
      Provider<AppLifecycleObserver> appLifecycleObserverProvider) {
    return new ScannerApplication_MembersInjector(workerFactoryProvider, backendManagerProvider, userIdentityProvider, purchaseServiceProvider, userServiceProvider, testingManagerProvider, regionServiceProvider, settingsManagerProvider, attributionServiceProvider, analyticsServiceProvider, growthBookServiceProvider, appLifecycleObserverProvider);
  }

  /**
   * Each call makes one get() call per provider, twelve in all. Whether that yields a fresh object
   * or a shared one depends on how each Provider was built, not on this class.
   */
  @Override
  public void injectMembers(ScannerApplication instance) {
    // Writes run top to bottom, from workerFactory to appLifecycleObserver. If any get() throws,
    // the fields set before it stay assigned and the rest keep their previous values, so a partly
    // injected instance is possible.
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectBackendManager(instance, backendManagerProvider.get());
    injectUserIdentity(instance, userIdentityProvider.get());
    injectPurchaseService(instance, purchaseServiceProvider.get());
    injectUserService(instance, userServiceProvider.get());
    injectTestingManager(instance, testingManagerProvider.get());
    injectRegionService(instance, regionServiceProvider.get());
    injectSettingsManager(instance, settingsManagerProvider.get());
    injectAttributionService(instance, attributionServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectGrowthBookService(instance, growthBookServiceProvider.get());
    injectAppLifecycleObserver(instance, appLifecycleObserverProvider.get());
  }

  /**
   * Assigns the field directly, which requires ScannerApplication to keep these fields non-private
   * so this class in the same package can reach them; making one private breaks this setter at
   * compile time. A null argument is stored as is.
   */
  public static void injectWorkerFactory(ScannerApplication instance,
      HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectBackendManager(ScannerApplication instance,
      BackendManager backendManager) {
    instance.backendManager = backendManager;
  }

  public static void injectUserIdentity(ScannerApplication instance, UserIdentity userIdentity) {
    instance.userIdentity = userIdentity;
  }

  public static void injectPurchaseService(ScannerApplication instance,
      PurchaseService purchaseService) {
    instance.purchaseService = purchaseService;
  }

  public static void injectUserService(ScannerApplication instance, UserService userService) {
    instance.userService = userService;
  }

  public static void injectTestingManager(ScannerApplication instance,
      TestingManager testingManager) {
    instance.testingManager = testingManager;
  }

  public static void injectRegionService(ScannerApplication instance,
      RegionService regionService) {
    instance.regionService = regionService;
  }

  public static void injectSettingsManager(ScannerApplication instance,
      SettingsManager settingsManager) {
    instance.settingsManager = settingsManager;
  }

  public static void injectAttributionService(ScannerApplication instance,
      AttributionService attributionService) {
    instance.attributionService = attributionService;
  }

  public static void injectAnalyticsService(ScannerApplication instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectGrowthBookService(ScannerApplication instance,
      GrowthBookService growthBookService) {
    instance.growthBookService = growthBookService;
  }

  public static void injectAppLifecycleObserver(ScannerApplication instance,
      AppLifecycleObserver appLifecycleObserver) {
    // Like every setter here, this overwrites any earlier value, so calling injectMembers again
    // replaces the observer with whatever its provider now returns.
    instance.appLifecycleObserver = appLifecycleObserver;
  }
}
