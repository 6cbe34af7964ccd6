/*
 * Sealed set of one-off actions for the barcode screen, each carrying the data it needs: text to
 * copy or search, contact or calendar fields, or a string for email, phone, web or map. Nullable
 * fields allow partially filled contacts and events.
 */
package pdf.scanner.editor.cam.barcode.presentation

import pdf.scanner.editor.cam.base.model.BaseEffect

sealed interface BarcodeEffect : BaseEffect {

    class CopyText(val text: String) : BarcodeEffect

    class Search(val text: String) : BarcodeEffect

    class AddContact(
        val name: String?,
        val phone: String?,
        val email: String?,
        val jobTitle: String?,
        val company: String?,
    ) : BarcodeEffect

    /**
     * Start and end are epoch milliseconds and may be null when unknown.
     */
    class AddEvent(
        val title: String?,
        val description: String?,
        val location: String?,
        val startTimeMillis: Long?,
        val endTimeMillis: Long?,
    ) : BarcodeEffect

    class OpenEmail(
        val uri: String,
    ) : BarcodeEffect

    class OpenPhone(
        val number: String,
    ) : BarcodeEffect

    class OpenUrl(
        val url: String,
    ) : BarcodeEffect

    class OpenMap(
        val locationUri: String
    ) : BarcodeEffect
}
