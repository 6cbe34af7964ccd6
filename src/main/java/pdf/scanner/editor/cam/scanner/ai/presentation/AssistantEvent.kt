/*
 * Sealed set of assistant events: a retry request, a URL to open, and a picture import identified
 * by a Uri.
 */
package pdf.scanner.editor.cam.scanner.ai.presentation

import android.net.Uri
import android.util.Size

import pdf.scanner.editor.cam.base.model.BaseEvent

sealed interface AssistantEvent : BaseEvent {
    class Retry() : AssistantEvent
    @JvmInline
    value class OpenUrl(val url: String) : AssistantEvent
    /**
     * Both view sizes default to null, so an import can be sent with only the Uri.
     */
    class ImportPicture(
        val uri: Uri,
        val viewCenterCropSize: Size? = null,
        val viewFullSize: Size? = null,
    ) : AssistantEvent
}
