/*
 * Page events: load one page, with an optional suspend callback that receives its bytes; mark the
 * current page; or load all pages for a width, height and density.
 */
package pdf.scanner.editor.cam.feature.common.data

import pdf.scanner.editor.cam.base.model.BaseEvent

interface PageEvent : BaseEvent {

    data class LoadPage(
        val pageId: PageId,
        val loader: (suspend (BytesImagePage) -> Unit)?
    ) : PageEvent

    @JvmInline
    value class CurrentPage(val id: PageId) : PageEvent

    class LoadPages(
        val width: Int,
        val height: Int,
        val density: Float,
    ) : PageEvent
}
