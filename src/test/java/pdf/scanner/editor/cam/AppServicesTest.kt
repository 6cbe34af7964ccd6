/*
 * Starts the real ScannerApplication under Robolectric against a local backend and checks what its
 * start-up services produce. These are remote-config values, the region that analytics records,
 * and a shake that opens the debug screen. The backend's features are set once before any test.
 * Each check polls through settle rounds because the services work in the background. The debug
 * test then reads the screen's semantics tree to confirm the shown values and flips the
 * environment switch.
 */
package pdf.scanner.editor.cam

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.test.core.app.ApplicationProvider
import com.mixpanel.android.mpmetrics.MixpanelAPI
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import pdf.scanner.editor.cam.ui.debug.DebugActivity
import server.LocalBackend

/** The services ScannerApplication starts, and the debug screen that shows their values. */
@RunWith(RobolectricTestRunner::class)
class AppServicesTest {

    companion object {
        /** The backend runs before the app starts, with one remote-config feature switched on. */
        @BeforeClass
        @JvmStatic
        fun backend() {
            // LocalBackend.start() returns the base URL that the feature path is appended to.
            val connection = URL(LocalBackend.start() + "api/features/sdk-prod-placeholder").openConnection() as HttpURLConnection
            connection.requestMethod = "PUT"
            connection.doOutput = true
            connection.outputStream.use { it.write("""{"new-paywall": {"defaultValue": true}}""".toByteArray()) }
            // Fails at once if the backend refuses the features, rather than later as a missing
            // remote-config value.
            assertEquals(200, connection.responseCode)
        }
    }

    private val app: ScannerApplication get() = ApplicationProvider.getApplicationContext()

    /**
     * Polls up to 50 times with five settle rounds between checks, about 25 s of main-looper time,
     * then fails naming what never arrived.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(50) {
            if (condition()) return
            StartTest.settle(5)
        }
        throw AssertionError("no $what")
    }

    /** Job 23: at start the app fetches its remote config and looks up its region, which analytics records. */
    @Test
    fun startsRemoteConfigRegionAndAnalytics() {
        waitFor("remote config") { app.growthBookService.getBooleanValue("new-paywall", false) }
        val analytics = app.getSharedPreferences("analytics", Context.MODE_PRIVATE)
        waitFor("region") { analytics.getBoolean("is_already_sent", false) }
        waitFor("device property") { analytics.getBoolean("is_already_set_any_property", false) }
        val properties = MixpanelAPI.getInstance(app, "YOUR_MIXPANEL_TOKEN", true).superProperties
        assertEquals("US", properties.optString("Registered User Country Custom"))
        // A feature the backend never defined falls back to the default passed in.
        assertFalse(app.growthBookService.getBooleanValue("unknown-feature", false))
    }

    /** Job 24: a shake opens the debug screen, which shows the injected services' values and switches the remote-config environment. */
    @Test
    fun shakeOpensDebugScreenWithServiceValues() {
        // Set before the shake so the debug screen has this name to show.
        app.userService.userName.value = "Ann Lee"
        val manager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Half a second of strong accelerometer readings, 20 ms apart.
        for (step in 0..25) {
            shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(20f, 20f, 20f)).setTimestamp(step * 20_000_000L).build()
            )
        }
        // Read from the application's shadow, because the start of the debug screen is recorded on
        // the application.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(DebugActivity::class.java.name, opened?.component?.className)
        val debug = StartTest.start(opened)
        val texts = StartTest.screenTexts(debug)
        assertTrue(texts.toString(), texts.containsAll(listOf(app.userService.userId, "Ann Lee", "Date, descending")))
        // The environment is production before the switch is touched, so the final assertion shows
        // a change.
        assertTrue(app.growthBookService.useProductionEnvironment.value)

        // Searching depth-first, the first node whose toggle state is On is taken as the
        // environment switch.
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On) node
            else node.children.firstNotNullOfOrNull { find(it) }
        fun roots(view: View): List<RootForTest> = when (view) {
            is RootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        val switch = roots(debug.window.decorView).firstNotNullOf { find(it.semanticsOwner.unmergedRootSemanticsNode) }
        // The click action is invoked directly on the semantics node, with no touch events.
        switch.config[SemanticsActions.OnClick].action!!.invoke()
        StartTest.settle()
        assertFalse(app.growthBookService.useProductionEnvironment.value)
    }
}
