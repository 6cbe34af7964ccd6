/*
 * Builds the home tab: a collapsible header of action tiles above the document list held by
 * HomeFilesViewModel. HomeScreen collects the view model's state, logs one home event on entry,
 * and lets the header collapse only while there are documents. HomeActionsContent maps each tapped
 * tile id to a file picker or an activity launch. Import and conversion requests go upward through
 * onEvent as MainEvent values. Every branch casts or checks the current Context, so the screen
 * must be hosted by an AppCompatActivity. HomeEmptyContent is handed to FilesListingScreen as its
 * empty-state content.
 */
package pdf.scanner.editor.cam.ui.main.home

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.barcode.domain.BarcodeType
import pdf.scanner.editor.cam.barcode.presentation.BarcodeActivity
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.util.requestImageFiles
import pdf.scanner.editor.cam.base.util.requestMimes
import pdf.scanner.editor.cam.base.util.requestPdfFiles
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.domain.UiRequest
import pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation.SignatureActivity
import pdf.scanner.editor.cam.pro.backend.Format
import pdf.scanner.editor.cam.scanner.ai.presentation.AssistantScannerActivity
import pdf.scanner.editor.cam.ui.base.CollapsingLayout
import pdf.scanner.editor.cam.ui.main.MainEvent
import pdf.scanner.editor.cam.ui.main.action.ActionsContent
import pdf.scanner.editor.cam.ui.main.components.Cell
import pdf.scanner.editor.cam.ui.main.myfiles.components.FilesListingEmptyContent
import pdf.scanner.editor.cam.ui.main.myfiles.components.FilesListingScreen

@Composable
fun HomeScreen(
    model: HomeFilesViewModel = hiltViewModel(),
    onEvent: (BaseEvent) -> Unit,
) {

    // Keyed on Unit, so the log event fires once when HomeScreen enters composition, not again on
    // each recomposition caused by state changes.
    LaunchedEffect(Unit) {
        onEvent(
            BaseEvent.LogEvent(
                EventDataScope.Home()
            )
        )
    }

    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // list does not update in the background.
    val state by model.state.collectAsStateWithLifecycle()
    CollapsingLayout(
        modifier = Modifier.fillMaxWidth(),
        isCollapsible = state.items.isNotEmpty(),
        topCollapsing = {
            HomeActionsContent(Modifier, onEvent)
        },
        bodyContent = {
            if (state.items.isNotEmpty()) {
                // The heading appears only when there are documents, so an empty list shows just
                // the empty-state content with no label above it.
                Text(
                    text = stringResource(R.string.label_documents),
                    modifier = Modifier.padding(start = 15.dp, top = 5.dp, bottom = 10.dp)
                )
            }
            FilesListingScreen(
                values = PaddingValues(bottom = 96.dp),
                state.items,
                state.showProgress,
                onEvent,
                model::onEvent,
                { HomeEmptyContent() }
            )
        }
    )
}

@Composable
fun HomeActionsContent(
    modifier: Modifier,
    onEvent: (BaseEvent) -> Unit
) {
    // Each id here is the key matched in the when block below, and the array order sets the order
    // of the tiles.
    val items = arrayOf(
        Cell.Item(
            id = 2,
            drawableId = R.drawable.ic_home_import_files,
            stringId = R.string.import_files
        ),
        Cell.Item(
            id = 1,
            drawableId = R.drawable.ic_home_import_images,
            stringId = R.string.import_images
        ),
        Cell.Item(
            id = 36,
            drawableId = R.drawable.ic_qr_code_scanner,
            stringId = R.string.scan_qr_code
        ),
        Cell.Item(
            id = 37,
            drawableId = R.drawable.ic_home_barcode,
            stringId = R.string.scan_bar_code
        ),
        Cell.Item(
            id = 38,
            drawableId = R.drawable.ic_editor_sign_doc,
            stringId = R.string.sign_documents
        ),
        Cell.Item(
            id = 40,
            drawableId = R.drawable.ic_document_search,
            stringId = R.string.assist_scan_object
        )
    )

    val context = LocalContext.current
    // Wraps requestMimes with the PDF MIME type as its only entry, and passes each picked Uri to
    // the given callback.
    val requestPdf: ((Uri) -> Unit) -> Unit = { callback ->
        (context as AppCompatActivity).requestMimes(listOf("application/pdf")) {
            callback(it)
        }
    }
    ActionsContent(
        modifier,
        items
    ) { id ->
        when (id) {
            // Picks PDF files. The log and import events are sent only when the activity also
            // implements PdfRequestPassword; otherwise the picked files are ignored. The activity
            // itself is passed along in ImportDocuments.
            2 -> {
                (context as AppCompatActivity).requestPdfFiles {
                    if (context is PdfRequestPassword) {
                        onEvent(BaseEvent.LogEvent(EventDataScope.Home(type = EventDataScope.Home.Type.IMPORT_FILES)))
                        onEvent(MainEvent.ImportDocuments(it, context))
                    }
                }
            }

            // Same flow as the PDF import, but the picker is for images. The picked result goes
            // into the same ImportDocuments event, with its own log type.
            1 -> {
                (context as AppCompatActivity).requestImageFiles {
                    if (context is PdfRequestPassword) {
                        onEvent(BaseEvent.LogEvent(EventDataScope.Home(type = EventDataScope.Home.Type.IMPORT_IMAGES)))
                        onEvent(MainEvent.ImportDocuments(it, context))
                    }
                }
            }

            // Asks for a single PDF and requests conversion to DOCX only when the activity
            // implements UiRequest, which is passed with the event.
            46 -> {
                requestPdf {
                    if (context is UiRequest) {
                        onEvent(BaseEvent.LogEvent(EventDataScope.Home(type = EventDataScope.Home.Type.TO_WORD)))
                        onEvent(MainEvent.ConvertPdfToDocument(it, Format.DOCX, context))
                    }
                }
            }

            // The event is logged before launch. BarcodeActivity is built for QR codes here, and
            // for barcodes in the next branch.
            36 -> {
                onEvent(BaseEvent.LogEvent(EventDataScope.Home(type = EventDataScope.Home.Type.QR_CODE)))
                context.startActivity(
                    BarcodeActivity.newInstance(
                        context,
                        BarcodeType.QR_CODE
                    )
                )
            }

            // Same screen as the QR branch; only the BarcodeType and the log type differ.
            37 -> {
                onEvent(BaseEvent.LogEvent(EventDataScope.Home(type = EventDataScope.Home.Type.BARCODE)))
                context.startActivity(
                    BarcodeActivity.newInstance(
                        context,
                        BarcodeType.BARCODE
                    )
                )
            }

            // This tap is logged under the Editor scope with the SIGN type, not under Home like
            // the other tiles.
            38 -> {
                onEvent(BaseEvent.LogEvent(EventDataScope.Editor(EventDataScope.Editor.Type.SIGN)))
                context.startActivity(Intent(context, SignatureActivity::class.java))
            }

            // Logs an ObjectScan open event, then starts the assistant scanner with a plain
            // explicit Intent and no extras.
            40 -> {
                onEvent(BaseEvent.LogEvent(EventDataScope.ObjectScan.Open()))
                context.startActivity(Intent(context, AssistantScannerActivity::class.java))
            }
        }
    }
}

/**
 * Fills the FilesListingEmptyContent slot with a fixed, centred 14sp line; the text is a literal
 * and not a string resource.
 */
@Composable
internal fun HomeEmptyContent() {
    FilesListingEmptyContent {
        Text(
            text = "Manage, Sign and Edit your files",
            textAlign = TextAlign.Center,
            fontSize = 14.sp
        )
    }
}
