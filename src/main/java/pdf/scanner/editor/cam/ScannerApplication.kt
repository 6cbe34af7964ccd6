/*
 * Application entry point that starts Firebase, OpenCV, analytics, purchases, attribution,
 * experiments and ML Kit in a fixed order inside onCreate, once Hilt has injected its services.
 * Two one-time analytics properties are sent from coroutines on the main thread. Each is guarded
 * by a flag in the "analytics" preferences, so only a successful send stops later launches from
 * retrying. The process lifecycle is tied to the injected observer, and WorkManager gets its
 * workers from the Hilt factory. Shaking the device opens the debug screen.
 */
package pdf.scanner.editor.cam

import android.app.Application
import android.content.Intent
import android.content.pm.ProviderInfo
import android.hardware.SensorManager

import androidx.core.content.edit
import androidx.hilt.work.HiltWorkerFactory
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.Configuration

import com.google.firebase.Firebase
import com.google.firebase.initialize
import com.google.mlkit.common.MlKit
import com.squareup.seismic.ShakeDetector

import dagger.hilt.android.HiltAndroidApp

import io.sentry.android.core.performance.AppStartMetrics

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.opencv.android.OpenCVLoader

import pdf.scanner.editor.cam.base.PrefService
import pdf.scanner.editor.cam.base.PropertyDataStore
import pdf.scanner.editor.cam.base.UserIdentity
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.service.AttributionService
import pdf.scanner.editor.cam.base.service.UserService
import pdf.scanner.editor.cam.base.service.growthbook.GrowthBookService
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.region.RegionService
import pdf.scanner.editor.cam.engine.settings.SettingsManager
import pdf.scanner.editor.cam.engine.test.TestingManager
import pdf.scanner.editor.cam.pro.backend.BackendManager
import pdf.scanner.editor.cam.service.AppLifecycleObserver
import pdf.scanner.editor.cam.ui.debug.DebugActivity

import timber.log.Timber

@HiltAndroidApp
class ScannerApplication : Hilt_ScannerApplication(), ShakeDetector.Listener, Configuration.Provider {

  @Inject
  lateinit var purchaseService: PurchaseService

  @Inject
  lateinit var analyticsService: AnalyticsService

  @Inject
  lateinit var growthBookService: GrowthBookService

  @Inject
  lateinit var testingManager: TestingManager

  @Inject
  lateinit var backendManager: BackendManager

  @Inject
  lateinit var appLifecycleObserver: AppLifecycleObserver

  @Inject
  lateinit var workerFactory: HiltWorkerFactory

  @Inject
  lateinit var attributionService: AttributionService

  @Inject
  lateinit var userService: UserService

  @Inject
  lateinit var userIdentity: UserIdentity

  @Inject
  lateinit var regionService: RegionService

  @Inject
  lateinit var settingsManager: SettingsManager

  /**
   * Main-thread scope for the startup coroutines below; it is never cancelled, so it lives as long
   * as the application object.
   */
  private val scope = CoroutineScope(Dispatchers.Main)

  /**
   * WorkManager builds its workers through the injected Hilt factory.
   */
  override val workManagerConfiguration: Configuration
    get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

  /**
   * Called by the ShakeDetector started at the end of onCreate; FLAG_ACTIVITY_NEW_TASK is needed
   * because an Application context has no task to launch the activity into.
   */
  override fun hearShake() {
    startActivity(Intent(this, DebugActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
  }

  override fun onCreate() {
    // Paired with onApplicationPostCreate at the end, so the start metrics cover the whole of
    // onCreate, including injection.
    AppStartMetrics.onApplicationCreate(this)

    // Hilt performs field injection in this call, so no lateinit service above may be touched
    // before it.
    super.onCreate()

    Firebase.initialize(this)
    OpenCVLoader.initDebug()

    PrefService.register(this)
    attributionService.register()
    analyticsService.register()
    // The purchase service is configured with the user id held by the user service.
    purchaseService.configure(
      appUserId = userService.userId
    )

    // Both flags below live in this private file, and each is written only after its send
    // succeeds.
    val preferences = getSharedPreferences("analytics", MODE_PRIVATE)
    if (!preferences.getBoolean("is_already_sent", false)) {
      scope.launch {
        try {
          // If the request throws, the flag stays false and the next launch tries again; a null
          // country still sets the flag, but nothing is logged.
          val region = regionService.request()
          region.country?.let { analyticsService.logProperty(PropertyDataStore.RegisteredCountry(it)) }
          preferences.edit { putBoolean("is_already_sent", true) }
        } catch (e: Exception) {
          Timber.i(e)
        }
      }
    }

    if (!preferences.getBoolean("is_already_set_any_property", false)) {
      scope.launch {
        // Up to three delayed attempts, stopping at the first success; a failed attempt is only logged
        for (index in 0..2) {
          try {
            // The delay runs before each attempt, so the first send happens about one second after
            // launch; after a third failure the flag stays unset until the next launch.
            delay(1000L)
            analyticsService.logProperty(PropertyDataStore.DeviceType("phone"))
            preferences.edit { putBoolean("is_already_set_any_property", true) }
            break
          } catch (e: Exception) {
            Timber.d(e)
          }
        }
      }
    }

    testingManager.register()

    growthBookService.register()

    PdfFilesManager(this).clearTmp()

    // Android creates the manifest's androidx.startup provider before onCreate; where no provider
    // was installed (Robolectric), it is attached here, so ProcessLifecycleOwner follows the app.
    if (!AppInitializer.getInstance(this).isEagerlyInitialized(ProcessLifecycleInitializer::class.java)) {
      InitializationProvider().attachInfo(this, ProviderInfo().apply { authority = "$packageName.androidx-startup" })
    }
    ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)

    MlKit.initialize(applicationContext)

    ShakeDetector(this).start(getSystemService(SENSOR_SERVICE) as SensorManager)

    AppStartMetrics.onApplicationPostCreate(this)
  }


}
