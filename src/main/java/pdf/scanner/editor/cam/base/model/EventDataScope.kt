package pdf.scanner.editor.cam.base.model

import pdf.scanner.editor.cam.base.service.analytics.EventPrototype
import pdf.scanner.editor.cam.base.service.analytics.EventPrototypeInterface

/**
 * Sealed class representing different scopes of event data.
 *
 * @property name The name of the event scope.
 * @property isImportant Indicates whether the event is important.
 */
sealed class EventDataScope(
    val name: String,
    private val isImportant: Boolean
) : EventPrototypeInterface {

    /**
     * Converts the EventDataScope instance to an event prototype.
     *
     * @return The EventPrototype instance representing the event data scope.
     */
    override fun getEvent() = EventPrototype(
        eventName = name,
        properties = provideProperties(),
        isImportant = isImportant
    )

    /**
     * Provides the properties associated with the event data scope.
     *
     * @return A map containing the properties of the event.
     */
    abstract fun provideProperties(): Map<String, String>

    /**
     * Event data scope for scan actions with additional information.
     *
     * @property type The type of scan action.
     */
    class ScanClick(
        private val type: Type
    ) : EventDataScope("scan_click", true) {

        /**
         * Provides the properties associated with the scan action.
         *
         * @return A map containing the properties of the scan action.
         */
        override fun provideProperties(): Map<String, String> = mapOf(
            name to type.name.lowercase()
        )

        /**
         * Enum representing different types of scan actions.
         */
        enum class Type {
            // Each constant is reported as its lowercased name under the "scan_click" key, e.g.
            // GALLERY sends "scan_click" to "gallery", so renaming a constant changes the logged
            // value.
            PHOTO,
            GALLERY,
            IMPORT
        }
    }

    /**
     * Event data scope for scanning a single photo.
     */
    class ScanSinglePhoto :
        SimplifiedEventDataScope("single_photo")

    /**
     * Event data scope for scanning multiple photos.
     */
    class ScanMultiPhoto :
        SimplifiedEventDataScope("multi_photo")

    /**
     * Event data scope for adding a single scan.
     */
    data object ScanAdded :
        SimplifiedEventDataScope("scan_added")

    /**
     * Event data scope for completing all scans.
     */
    class ScanAllDone :
        SimplifiedEventDataScope("all_done")

    /**
     * Event data scope for profile-related actions.
     */
    class Profile :
        SimplifiedEventDataScope("profile")

    /**
     * Event data scope for support-related actions.
     */
    class Support :
        SimplifiedEventDataScope("support")

    /**
     * Event data scope for home screen actions with additional information.
     *
     * @property type The type of home action.
     */
    class Home(
        private val type: Type? = null
    ) : EventDataScope("main_home", true) {

        /**
         * Provides the properties associated with the home action.
         *
         * @return A map containing the properties of the home action.
         */
        override fun provideProperties(): Map<String, String> = type?.let { type ->
            mapOf(name to type.name.lowercase())
        } ?: emptyMap()

        /**
         * Enum representing different types of home actions.
         */
        enum class Type {
            // Lowercased names are sent under the "main_home" key, e.g. MERGE_PDF becomes
            // "merge_pdf". A Home built without a type sends an empty property map.
            IMPORT_FILES,
            IMPORT_IMAGES,
            MERGE_PDF,
            TO_PNG,
            TO_WORD,
            TO_JPG,
            QR_CODE,
            BARCODE
        }
    }

    /**
     * Event data scope for my files-related actions.
     */
    data object MyFiles :
        SimplifiedEventDataScope("main_files")

    /**
     * Event data scope for the editor-related actions with additional information.
     *
     * @property type The type of editor action.
     */
    class Editor(
        private val type: Type? = null
    ) : EventDataScope("main_editor", true) {

        /**
         * Provides the properties associated with the editor action.
         *
         * @return A map containing the properties of the editor action.
         */
        override fun provideProperties(): Map<String, String> = type?.let { type ->
            mapOf(name to type.name.lowercase())
        } ?: emptyMap()

        /**
         * Without a type the editor event sends no properties. With one, the value is the
         * lowercased constant name, e.g. SIGN_DONE gives "main_editor" to "sign_done".
         */
        enum class Type {
            // Only the constant name feeds the property value, so reordering constants leaves
            // these events unchanged but renaming one changes the reported string.
            MERGE,
            EXTRACT,
            REORDER,
            PASSWORD,
            WATERMARK,
            SIGN,
            SIGN_DONE
        }
    }

    /**
     * Groups OCR events and has no members of its own. Each nested class is still an
     * EventDataScope marked important with an empty property map. Nested names such as Open repeat
     * across groups, so refer to them as Ocr.Open.
     */
    interface Ocr {

        /**
         * Event data scope for opening the OCR process.
         */
        class Open :
            SimplifiedEventDataScope("ocr_open")

        /**
         * Event data scope for adding ocr language.
         */
        class Language :
            SimplifiedEventDataScope("ocr_language")

        /**
         * Event data scope for a successful OCR process.
         */
        class Success :
            SimplifiedEventDataScope("ocr_success")
    }

    /**
     * Same grouping as Ocr. The "doc_reader_" prefix keeps DocReader.Open and DocReader.Success
     * distinct from the OCR events in the reported name.
     */
    interface DocReader {

        /**
         * Event data scope for opening the document reader.
         */
        class Open :
            SimplifiedEventDataScope("doc_reader_open")

        /**
         * Event data scope for a successful document reader process.
         */
        class Success :
            SimplifiedEventDataScope("doc_reader_success")
    }

    /**
     * Same grouping as Ocr. All three report as important and carry no properties, only the
     * "object_scan_" name.
     */
    interface ObjectScan {

        /**
         * Event data scope for opening the object scan process.
         */
        class Open :
            SimplifiedEventDataScope("object_scan_open")

        /**
         * Event data scope for taking a photo of an object.
         */
        class Photo :
            SimplifiedEventDataScope("object_scan_photo")

        /**
         * Event data scope for a successful object scan process.
         */
        class Success :
            SimplifiedEventDataScope("object_scan_success")
    }

    /**
     * Event data scope for the converter-related actions with additional information.
     *
     * @property type The type of converter action.
     */
    class Converter(
        private val type: Type? = null
    ) : EventDataScope("main_converter", true) {

        /**
         * Provides the properties associated with the converter action.
         *
         * @return A map containing the properties of the converter action.
         */
        override fun provideProperties(): Map<String, String> = type?.let { type ->
            mapOf(name to type.name.lowercase())
        } ?: emptyMap()

        /**
         * Several names match Home.Type, but they are reported under the "main_converter" key,
         * e.g. TO_WORD gives "main_converter" to "to_word". The same action from the two screens
         * therefore stays distinguishable.
         */
        enum class Type {
            TO_WORD,
            TO_JPG,
            TO_PNG,
            TO_EPUB,
            TO_FB2
        }
    }

    /**
     * Event data scope for signature-related actions.
     */
    class SignAddClick :
        SimplifiedEventDataScope("add_click")

    /**
     * Event data scope for adding a signature.
     */
    class SignAdded :
        SimplifiedEventDataScope("sign_added")

    /**
     * Event data scope for completing signature-related actions.
     */
    class SignMyFilesDone :
        SimplifiedEventDataScope("mf_done")

    /**
     * Event data scope for single apply crop
     */
    class CropSingleApply :
        SimplifiedEventDataScope("single_apply")

    /**
     * Event data scope for completing modification actions.
     */
    class ModifyDone : SimplifiedEventDataScope("modify_done")

    /**
     * Event data scope for the intro subscription action.
     */
    class IntroSubscription : SimplifiedEventDataScope("intro: subscription")

    /**
     * Event data scope for the paywall congratulations being shown.
     */
    class PaywallCongratulations : SimplifiedEventDataScope("congrats_shown")

    /**
     * Event data scope for a failed subscription.
     */
    class SubscriptionFailure(
        private val cause: String
    ) : EventDataScope("adapty_fail", true) {

        /**
         * Provides the properties associated with the subscription action.
         *
         * @return A map containing the properties of the subscription action.
         */
        override fun provideProperties(): Map<String, String> = mapOf(
            "error" to cause
        )
    }

    /**
     * Event data scope for a successful subscription.
     */
    class SubscriptionSuccess : SimplifiedEventDataScope("adapty_success")

    /**
     * Simplified version of EventDataScope with only a name and default importance.
     *
     * @param name The name of the event scope.
     */
    abstract class SimplifiedEventDataScope(name: String) : EventDataScope(name, true) {

        /**
         * Provides empty properties for the simplified event scope.
         *
         * @return An empty map.
         */
        override fun provideProperties() = emptyMap<String, String>()
    }
}
