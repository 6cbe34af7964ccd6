/*
 * Defines the closed set of events that a modify screen's handler receives, all extending
 * BaseEvent. Events carrying one value are inline value classes, argument-free events are
 * singleton data objects, and the two carrying an optional suspend callback are plain classes.
 * Because the interface is sealed, a when over it can be exhaustive.
 */
package pdf.scanner.editor.cam.feature.modify.presentation

import android.net.Uri
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.engine.editor.GraphEnhance
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.scanner.presentation.CroppedPicture
import pdf.scanner.editor.storage.types.CompressionLevel

sealed interface ModifyEvent : BaseEvent {
    /**
     * As an inline value class, each wrapper is usually compiled down to its single field, but it
     * is boxed wherever it is passed as ModifyEvent.
     */
    @JvmInline
    value class Rename(val newName: String) : ModifyEvent
    @JvmInline
    value class SelectPage(val id : PageId) : ModifyEvent
    @JvmInline
    value class DeletePage(val id : PageId) : ModifyEvent
    @JvmInline
    value class SelectPageFilter(val enhance: GraphEnhance) : ModifyEvent
    @JvmInline
    value class Password(val newPassword : String) : ModifyEvent
    @JvmInline
    value class ImportImages(val uris : List<Uri>) : ModifyEvent
    @JvmInline
    value class PickUpImages(val uris : List<CroppedPicture>) : ModifyEvent
    @JvmInline
    value class PickUpPdf(val pdfEntityId : Long) : ModifyEvent
    @JvmInline
    value class Compression(val compression : CompressionLevel) : ModifyEvent
    /**
     * Data objects give a readable toString and consistent equality.
     */
    data object RefreshPages : ModifyEvent
    data object Rotate : ModifyEvent
    data object Share : ModifyEvent
    data object Complete : ModifyEvent
    /**
     * A plain class, so two events with equal fields are not equal; the nullable suspend loader,
     * when present, takes a BytesImagePage.
     */
    class LoadFilterThumbnail(
        val enhance: GraphEnhance,
        val loader : (suspend (BytesImagePage)->Unit)?
    ) : ModifyEvent
    class LoadPage(
        val pageId: PageId,
        val loader : (suspend (BytesImagePage)->Unit)?
    ) : ModifyEvent
    /**
     * Loads page thumbnails for the list of page thumbnails.
     *
     * Dimensions [fitPageWidth] and [fitPageHeight] denote a thumbnail's
     * fit area in the list.
     */
    class LoadPages(
        val fitPageWidth : Int,
        val fitPageHeight : Int
    ) : ModifyEvent
}
