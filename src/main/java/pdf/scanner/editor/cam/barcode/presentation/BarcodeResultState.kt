/*
 * Immutable UiState holding a loading flag, the decoded QrCode, an optional bitmap and image URL,
 * a title resource id defaulting to -1, keyed sections and a pending action.
 */
package pdf.scanner.editor.cam.barcode.presentation

import android.graphics.Bitmap
import com.ralberex.qrcode.engine.data.QrCode
import pdf.scanner.editor.cam.barcode.domain.Cell
import pdf.scanner.editor.cam.base.model.UiState

data class BarcodeResultState(
    val isLoading: Boolean = false,
    val qrCode: QrCode? = null,
    val bitmap: Bitmap? = null,
    val imageUrl: String? = null,
    val titleResId : Int = -1,
    val sections: Map<Int, Cell.Section>? = null,
    val action: Cell.ActionClick? = null,
) : UiState
