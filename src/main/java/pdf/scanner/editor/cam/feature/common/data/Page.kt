/*
 * Describes a page by its id and pixel size, with overlays that may be null.
 */
package pdf.scanner.editor.cam.feature.common.data

import android.util.Size

data class Page(
    val pageId: PageId,
    val size: Size,
    val overlays: List<UiOverlay>?,
)
