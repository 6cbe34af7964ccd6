/*
 * Shows a grid of eight editor tool cells and, on a tap, starts the tool activity picked by the
 * cell's id. Merge, extract, password and watermark are started through a result launcher with
 * that id in the extras. When one of them returns RESULT_OK carrying both the editor id and a PDF
 * id, an Action is built and sent through onEvent; its callback opens ModifyActivity for that PDF.
 * Reorder, sign, add text and object scan are started without waiting for a result. A log event is
 * sent once when the screen enters composition, and most taps send their own log event.
 */
package pdf.scanner.editor.cam.ui.main.editor

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elrono.show.repository.util.AndroidUtilities
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.feature.modify.presentation.ModifyActivity
import pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation.SignatureActivity
import pdf.scanner.editor.cam.feature.overlay.editor.text.OverlayTextActivity
import pdf.scanner.editor.cam.feature.reorder.editor.ReorderActivity
import pdf.scanner.editor.cam.scanner.ai.presentation.AssistantScannerActivity
import pdf.scanner.editor.cam.ui.extract.ExtractPagesActivity
import pdf.scanner.editor.cam.ui.main.Action
import pdf.scanner.editor.cam.ui.main.action.ActionsContent
import pdf.scanner.editor.cam.ui.main.components.Cell
import pdf.scanner.editor.cam.ui.merge.MergeActivity
import pdf.scanner.editor.cam.ui.password.PasswordActivity
import pdf.scanner.editor.cam.ui.watermark.WatermarkActivity

/**
 * Extra in the tool's result intent that holds the saved PDF's id; it is read as a Long, and -1
 * means it is absent.
 */
const val PDF_ENTITY_ID_KEY = "pdf_entity_id_key"
/**
 * Extra sent to a tool with the tapped cell id, which must come back in the result so the result
 * handler can choose a message.
 */
const val EDITOR_ID_KEY = "editor_id_key"

@Composable
fun EditorScreen(
    onEvent: (BaseEvent) -> Unit
) {
    // Keying on Unit runs this once per entry into composition, so recompositions do not log the
    // screen-open event again.
    LaunchedEffect(Unit) {
        onEvent(BaseEvent.LogEvent(EventDataScope.Editor()))
    }
    // Each id here must match a branch in onClick, and ids 33 and 34 also select their own
    // messages in the result handler. This array is not remembered, so it is rebuilt on every
    // recomposition.
    val cells = arrayOf(
        Cell.Item(
            id = 30, drawableId = R.drawable.ic_editor_merge_files, stringId = R.string.merge_pdf
        ),
        Cell.Item(
            id = 31, drawableId = R.drawable.ic_editor_extract_pages, stringId = R.string.extract_pages_pdf
        ),
        Cell.Item(
            id = 32, drawableId = R.drawable.ic_editor_reorder, stringId = R.string.reoder_pages_pdf
        ),
        Cell.Item(
            id = 33, drawableId = R.drawable.ic_editor_password, stringId = R.string.home_add_password
        ),
        Cell.Item(
            id = 34, drawableId = R.drawable.ic_editor_watermark, stringId = R.string.add_watermark
        ),
        Cell.Item(
            id = 38, drawableId = R.drawable.ic_editor_sign_doc, stringId = R.string.sign_documents
        ),
        Cell.Item(
            id = 39, drawableId = R.drawable.ic_add_text, stringId = R.string.menu_add_text
        ),
        Cell.Item(
            id = 40, drawableId = R.drawable.ic_document_search, stringId = R.string.assist_scan_object
        ),
    )

    val context = LocalContext.current

    // Only the tools started through this launcher can lead to an Action being posted after they
    // finish.
    val editorLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = remember(context, onEvent) {
            // The labelled lambda lets the missing-data case return from the callback alone.
            result@{ result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // An OK result with no data intent is dropped without any event.
                    val intent = result.data ?: return@result

                    // Both ids default to -1 when missing. For example, watermark returns editor
                    // id 34 and PDF id 12, which gives the watermark_added Action that opens PDF
                    // 12. If the PDF id is omitted it stays -1 and nothing is sent.
                    val editorId = intent.getIntExtra(EDITOR_ID_KEY, -1)
                    val pdfId = intent.getLongExtra(PDF_ENTITY_ID_KEY, -1)

                    // The Action is built and sent through onEvent on the UI thread, whatever
                    // thread delivered the result.
                    AndroidUtilities.runOnUIThread {
                        if (editorId != -1 && pdfId != -1L) {
                            // Only 33 (password) and 34 (watermark) have their own messages. Merge
                            // (30) and extract (31) fall into the else branch and show
                            // successfully_saved. Every branch uses the same label and opens
                            // ModifyActivity with the same PDF id.
                            val action = when (editorId) {
                                33 -> Action(
                                    message = context.getString(R.string.password_set),
                                    label = context.getString(R.string.button_open),
                                    act = {
                                        context.startActivity(
                                            ModifyActivity.newInstance(
                                                context = context,
                                                pdfEntityId = pdfId,
                                            )
                                        )
                                    }
                                )

                                34 -> Action(
                                    message = context.getString(R.string.watermark_added),
                                    label = context.getString(R.string.button_open),
                                    act = {
                                        context.startActivity(
                                            ModifyActivity.newInstance(
                                                context = context,
                                                pdfEntityId = pdfId,
                                            )
                                        )
                                    }
                                )

                                else -> Action(
                                    message = context.getString(R.string.successfully_saved),
                                    label = context.getString(R.string.button_open),
                                    act = {
                                        context.startActivity(
                                            ModifyActivity.newInstance(
                                                context = context,
                                                pdfEntityId = pdfId,
                                            )
                                        )
                                    }
                                )
                            }

                            // The Action is passed to onEvent like any other BaseEvent, so the
                            // caller decides how it is shown.
                            onEvent(action)
                        }
                    }
                }
            }
        }
    )

    // Remembering keeps the same click lambda for ActionsContent until the context, onEvent or the
    // launcher changes. An id with no matching branch does nothing.
    val onClick = remember(context, onEvent, editorLauncher) {
        { id: Int ->
            when (id) {
                30 -> {
                    onEvent(BaseEvent.LogEvent(EventDataScope.Editor(EventDataScope.Editor.Type.MERGE)))
                    val intent = Intent(context, MergeActivity::class.java)
                    intent.putExtra(EDITOR_ID_KEY, id)
                    editorLauncher.launch(intent)
                }

                31 -> {
                    onEvent(BaseEvent.LogEvent(EventDataScope.Editor(EventDataScope.Editor.Type.EXTRACT)))
                    val intent = Intent(context, ExtractPagesActivity::class.java)
                    intent.putExtra(EDITOR_ID_KEY, id)
                    editorLauncher.launch(intent)
                }

                32 -> {
                    onEvent(BaseEvent.LogEvent(EventDataScope.Editor(EventDataScope.Editor.Type.REORDER)))
                    // Started with startActivity, so no result comes back and no Action follows a
                    // reorder.
                    context.startActivity(Intent(context, ReorderActivity::class.java))
                }

                33 -> {
                    onEvent(BaseEvent.LogEvent(EventDataScope.Editor(EventDataScope.Editor.Type.PASSWORD)))
                    val intent = Intent(context, PasswordActivity::class.java)
                    intent.putExtra(EDITOR_ID_KEY, id)
                    editorLauncher.launch(intent)
                }

                34 -> {
                    onEvent(BaseEvent.LogEvent(EventDataScope.Editor(EventDataScope.Editor.Type.WATERMARK)))
                    val intent = Intent(context, WatermarkActivity::class.java)
                    intent.putExtra(EDITOR_ID_KEY, id)
                    editorLauncher.launch(intent)
                }

                38 -> {
                    onEvent(BaseEvent.LogEvent(EventDataScope.Editor(EventDataScope.Editor.Type.SIGN)))
                    // Signing is also started without the launcher, so finishing it posts no
                    // Action.
                    context.startActivity(Intent(context, SignatureActivity::class.java))
                }

                // Unlike the other cells, add text sends no log event.
                39 -> {
                    context.startActivity(Intent(context, OverlayTextActivity::class.java))
                }

                40 -> {
                    // This tap logs under the ObjectScan scope rather than an Editor type.
                    onEvent(BaseEvent.LogEvent(EventDataScope.ObjectScan.Open()))
                    context.startActivity(Intent(context, AssistantScannerActivity::class.java))
                }
            }
        }
    }

    // The cells and the id-based click handler are handed to ActionsContent, which renders the
    // grid.
    ActionsContent(
        items = cells, onClick = onClick
    )
}
