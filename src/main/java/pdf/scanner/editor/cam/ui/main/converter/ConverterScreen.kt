/*
 * Shows five PDF conversion targets and turns a tap into a file pick followed by a conversion
 * event. A tap's id selects a branch in onItemClick, which opens a PDF-only picker through
 * pickFile. Once a Uri comes back, the branch logs the chosen target and sends a MainEvent
 * carrying the Uri, the output Format and the hosting context. Document targets (DOCX, FB2, EPUB)
 * need the context to be a UiRequest, and image targets (JPG, PNG) need a PdfRequestPassword.
 * Every event leaves through onEvent, and the screen keeps no state of its own.
 */
package pdf.scanner.editor.cam.ui.main.converter

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.util.requestMimes
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.domain.UiRequest
import pdf.scanner.editor.cam.pro.backend.Format
import pdf.scanner.editor.cam.ui.main.MainEvent
import pdf.scanner.editor.cam.ui.main.action.ActionsContent
import pdf.scanner.editor.cam.ui.main.components.Cell

@Composable
fun ConverterScreen(onEvent: (BaseEvent) -> Unit) {
    // Keyed on Unit, so the screen-open log is sent once when the composable enters composition,
    // not on each recomposition.
    LaunchedEffect(Unit) {
        onEvent(BaseEvent.LogEvent(EventDataScope.Converter()))
    }
    // This order is the display order passed to ActionsContent; each id needs a matching branch in
    // onItemClick, since the when has no else and an unmatched tap does nothing.
    val items = arrayOf(
        Cell.Item(
            id = R.id.convert_to_docx_2,
            drawableId = R.drawable.ic_converter_word,
            stringId = R.string.convert_pdf_to_word_2,
        ),
        Cell.Item(
            id = R.id.convert_to_jpg_2,
            drawableId = R.drawable.ic_converter_jpg,
            stringId = R.string.convert_pdf_to_jpg_2,
        ),
        Cell.Item(
            id = R.id.convert_to_png_2,
            drawableId = R.drawable.ic_converter_png,
            stringId = R.string.convert_pdf_to_png_2,
        ),
        Cell.Item(
            id = R.id.convert_to_epub_2,
            drawableId = R.drawable.ic_converter_epub,
            stringId = R.string.convert_pdf_to_epub_2,
        ),
        Cell.Item(
            id = R.id.convert_to_fb2_2,
            drawableId = R.drawable.ic_converter_fb2,
            stringId = R.string.convert_pdf_to_fb2_2,
        )
    )

    val context = LocalContext.current
    // Remembered per context, so the same lambda survives recomposition; it treats the context as
    // an AppCompatActivity and hands the Uri from requestMimes to the caller's callback.
    val pickFile = remember(context) {
        { callback: (Uri) -> Unit ->
            (context as AppCompatActivity).requestMimes(
                listOf("application/pdf")
            ) { uri ->
                callback(uri)
            }
        }
    }
    // onEvent is one of the keys, so a new callback from the parent rebuilds the handler.
    val onItemClick: (Int) -> Unit = remember(pickFile, context, onEvent) {
        { id: Int ->
            when (id) {
                R.id.convert_to_docx_2 -> {
                    pickFile { uri ->
                        if (context is UiRequest) {
                            // The log is sent only after a file is picked and the context passes
                            // the UiRequest check; otherwise the picked Uri is dropped with no
                            // event.
                            onEvent(BaseEvent.LogEvent(EventDataScope.Converter(EventDataScope.Converter.Type.TO_WORD)))
                            onEvent(MainEvent.ConvertPdfToDocument(uri, Format.DOCX, context))
                        }
                    }
                }

                R.id.convert_to_fb2_2 -> {
                    pickFile { uri ->
                        if (context is UiRequest) {
                            onEvent(BaseEvent.LogEvent(EventDataScope.Converter(EventDataScope.Converter.Type.TO_FB2)))
                            onEvent(MainEvent.ConvertPdfToDocument(uri, Format.FB2, context))
                        }
                    }
                }

                R.id.convert_to_jpg_2 -> {
                    pickFile { uri ->
                        if (context is PdfRequestPassword) {
                            // Image targets check for PdfRequestPassword rather than UiRequest, so
                            // one context may pass for some targets and not others.
                            onEvent(BaseEvent.LogEvent(EventDataScope.Converter(EventDataScope.Converter.Type.TO_JPG)))
                            // JPG and PNG both use ConvertPdfToImages and differ only in the
                            // Format passed.
                            onEvent(MainEvent.ConvertPdfToImages(uri, Format.JPEG, context))
                        }
                    }
                }

                R.id.convert_to_png_2 -> {
                    pickFile { uri ->
                        if (context is PdfRequestPassword) {
                            onEvent(BaseEvent.LogEvent(EventDataScope.Converter(EventDataScope.Converter.Type.TO_PNG)))
                            onEvent(MainEvent.ConvertPdfToImages(uri, Format.PNG, context))
                        }
                    }
                }

                R.id.convert_to_epub_2 -> {
                    pickFile { uri ->
                        if (context is UiRequest) {
                            onEvent(BaseEvent.LogEvent(EventDataScope.Converter(EventDataScope.Converter.Type.TO_EPUB)))
                            onEvent(MainEvent.ConvertPdfToDocument(uri, Format.EPUB, context))
                        }
                    }
                }
            }
        }
    }
    ActionsContent(
        items = items,
        onClick = onItemClick,
    )
}
