/*
 * Turns a latitude and longitude into a single address line using the platform Geocoder, and wraps
 * the lookup in a Result so that errors come back as values. Coroutine cancellation is still
 * rethrown.
 */
package pdf.scanner.editor.cam.barcode.data.geo

import android.content.Context
import android.location.Geocoder
import pdf.scanner.editor.cam.base.getAddress
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject

class GeolocationDataSource @Inject constructor() {

    suspend fun getAddressLine(context: Context, latitude: Double, longitude: Double): Result<String?> {
        return runCatching {
            val geocoder = Geocoder(context, Locale.getDefault())
            geocoder.getAddress(latitude, longitude)
                ?.let { address ->
                    buildString {
                        address.getAddressLine(0)
                            ?.takeIf { it.isNotEmpty() }
                            ?.also { append(it) }
                    }
                }
        }.onFailure {
            // Cancellation must propagate instead of being wrapped in a failure.
            if (it is CancellationException) throw it
        }
    }
}
