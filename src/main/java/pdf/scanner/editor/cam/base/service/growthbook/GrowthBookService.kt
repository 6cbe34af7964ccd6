/*
 * Reads GrowthBook settings from a bundled YAML asset when constructed. `register()` then builds
 * and initializes the SDK, using user attributes and the production or dev key chosen by a stored
 * preference. `getBooleanValue` reads evaluated flags from that SDK instance, so it must only run
 * after `register()`. The tracking callback copies each configured boolean flag into
 * `PrefService.userInstance`, and it logs an experiment event only when that flag is first seen or
 * its value changes.
 */
package pdf.scanner.editor.cam.base.service.growthbook

import android.content.Context
import android.telephony.TelephonyManager
import com.elrono.show.repository.util.pref.DefaultValuePreference
import com.charleskorn.kaml.Yaml
import com.sdk.growthbook.GBSDKBuilder
import com.sdk.growthbook.GrowthBookSDK
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.serialization.StringFormat
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonPrimitive
import okio.buffer
import okio.source
import org.json.JSONObject
import pdf.scanner.editor.cam.base.PrefService
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.service.UserService
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.text.toBooleanStrict
import kotlin.text.toBooleanStrictOrNull

@Singleton
class GrowthBookService @Inject constructor(
    @ApplicationContext private val context: Context, private val userService: UserService, private val analyticsService: AnalyticsService
) {

    /**
     * Backs `useProductionEnvironment`, which is read only inside `register()`, so a change takes
     * effect at the next registration.
     */
    private val prefs = context.getSharedPreferences("Config", Context.MODE_PRIVATE)

    val useProductionEnvironment =
        DefaultValuePreference(prefs, ":growthbook:use:prod", true)

    private val config: GrowthBookConfig

    /**
     * Assigned only in `register()`; any earlier access, such as from `getBooleanValue`, throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var mService: GrowthBookSDK

    init {
        // A missing asset, or YAML without one of the four non-defaulted fields, makes
        // construction throw.
        val inputStream = context.assets.open("growthbook.yml")
        val yamlString = inputStream.source().buffer().readUtf8()
        inputStream.close()

        val format: StringFormat = Yaml.default
        config = format.decodeFromString<GrowthBookConfig>(yamlString)
    }

    private fun getUserCountryCode(): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = telephonyManager.simCountryIso
        // Without a SIM the ISO code is empty, so fall back to the locale
        if (!simCountry.isNullOrBlank()) {
            return simCountry.lowercase()
        }

        val locale = Locale.getDefault()
        val country = locale.country
        if (country != null && country.isNotBlank()) {
            return country.lowercase()
        }

        // Used only when both the SIM and the default locale give a blank country.
        return "us"
    }

    fun register() {
        val options = HashMap<String, String>().apply {
            put("id", userService.getUserId())
            put("country", getUserCountryCode())
            put("deviceType", "phone")
            put("os", "android")
        }
        mService = GBSDKBuilder(
            apiKey = if (useProductionEnvironment.value) config.productionKey else config.devKey,
            hostURL = config.hostUrl,
            attributes = options,
            trackingCallback = { e, r ->
                try {
                    val key = e.key
                    // Only identifiers listed in the config are mirrored into preferences; other
                    // tracked features are ignored.
                    if (config.boolIdentifiers.contains(key)) {
                        // Objects and arrays end the callback silently, but `JsonNull` passes this
                        // cast and then fails the strict parse below.
                        val jsonPrimitive = r.value as? JsonPrimitive ?: return@GBSDKBuilder
                        // Accepts exactly "true" or "false"; anything else throws and lands in the
                        // catch, leaving the preference untouched.
                        val newValue = jsonPrimitive.content.toBooleanStrict()
                        // Writes and logs on first sight or on change: stored true with new true
                        // skips, while stored true with new false writes and logs.
                        if (!PrefService.userInstance.containsKey(key) || PrefService.userInstance.getBoolean(key, false) != newValue) {
                            PrefService.userInstance.putBoolean(key, newValue)
                            val json = JSONObject()
                            json.put(key, newValue)
                            analyticsService.logExperiment(json)
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        ).initialize()
    }


    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
        val value = mService.feature(id = key).value as? JsonPrimitive

        return if (value == null) {
            defaultValue
        } else {
            // Case-sensitive parse, so "true" gives true, while "TRUE", "1" or a JSON number fall
            // back to `defaultValue`.
            value.content.toBooleanStrictOrNull() ?: defaultValue
        }
    }

}
