/*
 * Stores app settings in one private SharedPreferences file that is shared app-wide as a
 * singleton. Most settings are DefaultValuePreference wrappers, each with a key and a default. The
 * offer-banner flag and the file order read and write prefs directly. OCR languages are kept as
 * comma-joined iso codes and seeded from the device locale the first time the list or its flow is
 * read while empty.
 */
package pdf.scanner.editor.cam.engine.settings

import android.content.Context
import com.elrono.show.repository.util.pref.DefaultValuePreference
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import pdf.scanner.editor.cam.domain.Order
import pdf.scanner.editor.cam.pro.backend.RecognizingLanguages
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SettingsManager @Inject constructor(
    @ApplicationContext private val context: Context
) {


    private val prefs = context.getSharedPreferences("settings-manager", android.content.Context.MODE_PRIVATE)

    val countOfPdfsMade = DefaultValuePreference(prefs, ":count:pdf:made", 0)

    val shouldShowAnnotated = DefaultValuePreference(prefs, ":should:show:annotated", false)

    val isNightMode = DefaultValuePreference(prefs, ":is:night:mode", false)

    val isOnboardingPassed = DefaultValuePreference(prefs, ":is:onboarding:passed", false)

    @Deprecated("No more applicable")
    val isRatingSent = DefaultValuePreference(prefs, ":app:rating:sent", false)

    val launchCounter = DefaultValuePreference(prefs, ":app:launch:counter", 0)

    private val ocrLanguagesPref = DefaultValuePreference(prefs, ":app:ocr:languages", "")


    /**
     * Reading can write prefs: an empty store is seeded first, then split on commas. Any code with
     * no matching isoCode is dropped silently.
     */
    var ocrLanguages: List<RecognizingLanguages>
        get() {
        if (ocrLanguagesPref.value.isEmpty()) {
            val locale = Locale.getDefault()
            // A locale whose three-letter code matches no entry makes eng the stored default.
            val detected = RecognizingLanguages.entries.find { it.isoCode == locale.isO3Language }
            if (detected != null) {
                ocrLanguagesPref.value = listOf(detected).joinToString(",") { it.isoCode }
            } else {
                ocrLanguagesPref.value = listOf(RecognizingLanguages.eng).joinToString(",") { it.isoCode }
            }
        }
        return ocrLanguagesPref.value.split(",")
            .mapNotNull { lang -> RecognizingLanguages.entries.find { it.isoCode == lang } }
    }
        /**
         * An empty list stores an empty string, so the next read of ocrLanguages seeds from the
         * locale again.
         */
        set(languages) {
            ocrLanguagesPref.value = languages.joinToString(",") { it.isoCode }
        }

    /**
     * The same seeding runs before mapping, so the value is non-empty when the flow is built. Each
     * emitted string is parsed the same way as the getter.
     */
    val ocrLanguagesFlow: Flow<List<RecognizingLanguages>>
        get() {
        // store a default language from the device locale before mapping
        if (ocrLanguagesPref.value.isEmpty()) {
            val locale = Locale.getDefault()
            val detected = RecognizingLanguages.entries.find { it.isoCode == locale.isO3Language }
            if (detected != null) {
                ocrLanguagesPref.value = listOf(detected).joinToString(",") { it.isoCode }
            } else {
                ocrLanguagesPref.value = listOf(RecognizingLanguages.eng).joinToString(",") { it.isoCode }
            }
        }
        return ocrLanguagesPref.flow.map {
            it.split(",").mapNotNull { lang -> RecognizingLanguages.entries.find { it2 -> it2.isoCode == lang } }
        }
    }



    /**
     * Returns true if the flag was never written.
     */
    var canShowOfferBanner: Boolean
        get() = prefs.getBoolean(":bnr:cnSh0W?", true)
        set(value) {
            prefs.edit().putBoolean(":bnr:cnSh0W?", value).apply()
        }


    /**
     * The order is saved as isAsc plus the type's ordinal and defaults to descending Date.
     * Reordering Order.Type entries changes what saved ordinals mean.
     */
    var myFilesOrder: Order
        get() {
            val isAsc = prefs.getBoolean(":my_files:isAsc", false)
            val type = prefs.getInt(":my_files:type", Order.Type.Date.ordinal)
            return Order(isAsc, Order.Type.entries[type])
        }

        set(value) {
        // Both keys go into one edit so they are applied together.
        prefs.edit()
            .putBoolean(":my_files:isAsc", value.isAsc)
            .putInt(":my_files:type", value.type.ordinal)
            .apply()
    }


}
