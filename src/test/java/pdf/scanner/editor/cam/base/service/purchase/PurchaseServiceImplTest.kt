/*
 * Checks that a subscription flag left in shared preferences is trusted when PurchaseServiceImpl
 * is built but dropped once a restore finds no purchase. The flag is written, the service is built
 * and configured with the user's id, and restorePurchases must then clear both the in-memory state
 * and the stored flag.
 */
package pdf.scanner.editor.cam.base.service.purchase

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pdf.scanner.editor.cam.base.PrefService
import pdf.scanner.editor.cam.base.service.AttributionService
import pdf.scanner.editor.cam.base.service.UserService
import pdf.scanner.editor.cam.base.service.analytics.AnalyticsServiceImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseServiceImplTest {

    /** A subscription remembered from an earlier run holds only until the store is asked again. */
    @Test
    fun restoreWithoutPurchaseEndsStoredSubscription() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        PrefService.register(context)
        val prefs = context.getSharedPreferences("p0r4ac3", Context.MODE_PRIVATE)
        // commit writes synchronously, so the flag is in place before the service is constructed.
        prefs.edit().putBoolean("1", true).commit()
        val userService = UserService(context)
        val service = PurchaseServiceImpl(
            context, AttributionService(context), userService, AnalyticsServiceImpl(context, userService)
        )
        assertTrue(service.state.value.isSubscribed)

        service.configure(userService.userId)

        assertFalse(service.restorePurchases())
        assertFalse(service.state.value.isSubscribed)
        // Defaults to true, so only a stored false passes; a missing key fails.
        assertFalse(prefs.getBoolean("1", true))
    }
}
