/*
 * Shows an editable text-recognition result and lets the user copy it, share it or save it as PDF
 * or DOCX. The screen sends a Load event once, then reads progress and recognized text from the
 * view model's state. It reacts to one-shot effects by inserting images into the editor, handing
 * bytes to send or share helpers, opening the subscription screen or showing a snackbar. Every
 * export reads the current HTML from a single remembered RichEditor. Integer ids link the bottom
 * toolbar and the two bottom sheets to their handlers, so those ids must stay distinct.
 */
package pdf.scanner.editor.cam.feature.ocr

import android.app.Activity
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.copyText
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.Subscription
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.domain.UiRequest
import pdf.scanner.editor.cam.feature.common.components.EditorTopBar
import pdf.scanner.editor.cam.feature.common.components.NavigationItem
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.ocr.components.OcrEditorComponent2
import pdf.scanner.editor.cam.pro.backend.Format
import pdf.scanner.editor.cam.tools.sendDocument
import pdf.scanner.editor.cam.tools.shareDocument
import pdf.scanner.editor.cam.ui.main.components.BottomSheet
import pdf.scanner.editor.cam.ui.main.components.Cell
import pdf.scanner.editor.cam.ui.ocr.RichEditor
import pdf.scanner.editor.cam.ui.subscription.SubscriptionActivity
import timber.log.Timber

/**
 * Hosts the editor, the top bar and the toolbar, and keeps two flags that decide which bottom
 * sheet is shown; onComplete runs only when the view model emits BaseEffect.Complete.
 */
@Composable
fun ModifyOcrDocumentScreen(
    id: PageId? = null,
    onComplete: () -> Unit,
    onBack: () -> Unit,
    model: OcrViewModel = hiltViewModel(),
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val state by model.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // The editor is remembered so the same instance, with its content, survives recomposition;
    // effect handlers and button handlers all read editor.html from it.
    val editor = remember {
        RichEditor(context)
    }
    // InsertImage wraps the base64 payload as a JPEG data URI for the editor.
    model.effect.CollectAsEffect { effect ->
        when (effect) {
            is OcrEffect.InsertImage -> editor.insertImageAuto("data:image/jpg;base64,${effect.base64}", "")
            is OcrEffect.SendDocument -> {
                // Sending and sharing need an AppCompatActivity; with any other context these
                // effects are dropped without feedback.
                if (context is AppCompatActivity) context.sendDocument(effect.filename, effect.bytes, effect.mime, effect.format)
            }

            is OcrEffect.ShareDocument -> {
                if (context is AppCompatActivity) context.shareDocument(effect.filename, effect.bytes, effect.mime)
            }

            is BaseEffect.Complete -> onComplete()
            is Subscription -> {
                // Starting SubscriptionActivity needs an Activity context, and the effect's
                // request is passed on to it.
                if (context is Activity) context.startActivity(SubscriptionActivity.newInstance(context, effect.request))
            }
            is BaseEffect.Message -> snackbarHostState.showSnackbar(effect.title, duration = SnackbarDuration.Short)
            is BaseEffect.Failure -> snackbarHostState.showSnackbar(effect.details, duration = SnackbarDuration.Short)
        }
    }
    // Keyed on Unit, so Load runs once when the screen enters composition, not on every
    // recomposition; a null id is passed to the view model unchanged.
    LaunchedEffect(Unit) { model.onEvent(OcrEvent.Load(id)) }
    // Each flag stays true until its sheet's dismiss callback resets it.
    var showShareMenu by remember { mutableStateOf(false) }
    var showSaveMenu by remember { mutableStateOf(false) }

    // The top bar's save action sends Replace with the editor's current HTML, which is separate
    // from the toolbar's save-as menu.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            EditorTopBar(
                label = stringResource(R.string.text_recognition),
                actionLabel = stringResource(R.string.action_save),
                onBack = onBack,
                onActionClick = {
                    model.onEvent(OcrEvent.Replace(editor.html))
                },
            )
        },
        bottomBar = {
            OcrBottomToolbar(Modifier.background(MaterialTheme.colorScheme.onPrimaryContainer).fillMaxWidth().height(70.dp)) { id ->
                when (id) {
                    // These ids match the ones assigned in OcrBottomToolbar: 151 share, 154 save,
                    // 150 copy.
                    151 -> showShareMenu = true
                    154 -> showSaveMenu = true
                    150 -> try {
                        // If the editor holds null or empty HTML, an error snackbar is shown and
                        // nothing is copied.
                        if (editor.html.isNullOrEmpty()) {
                            scope.launch {
                                snackbarHostState.showSnackbar(context.getString(R.string.error_not_found), duration = SnackbarDuration.Short)
                            }
                        } else {
                            // Legacy-mode HtmlCompat parsing strips the markup, so only plain text
                            // goes to the clipboard.
                            copyText(context, HtmlCompat.fromHtml(editor.html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString())
                            // The snackbar appears only up to API 32, because Android 13 and later
                            // show their own confirmation when text is copied.
                            if (Build.VERSION.SDK_INT <= 32) {
                                scope.launch {
                                    snackbarHostState.showSnackbar(context.getString(R.string.available_text_copied), duration = SnackbarDuration.Short)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // A failed copy is only logged, and the user sees nothing.
                        Timber.i(e)
                    }
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) {
        // Inner padding from the Scaffold keeps the editor clear of the top and bottom bars.
        OcrEditorComponent2(modifier = Modifier.padding(it), editor, state.ocrText)
    }
    // Composed after the Scaffold, so the progress box overlays the whole screen while
    // state.inProgress is true.
    MainProgressBox(state.inProgress, true, state.progress)
    if (showShareMenu) {
        val items = arrayOf(
            Cell.Text(152, stringResource(R.string.menu_share_as, "PDF")),
            Cell.Text(153, stringResource(R.string.menu_share_as, "DOCX")),
        )
        // Selecting 152 or 153 shares the current HTML as PDF or DOCX; ids outside these two are
        // ignored.
        BottomSheet(cells = items, onItemSelected = {
            when (it) {
                152 -> model.onEvent(OcrEvent.Share(editor.html, Format.PDF))
                153 -> model.onEvent(OcrEvent.Share(editor.html, Format.DOCX))
            }
        }) {
            // The dismiss callback hides the sheet so it is not composed again.
            showShareMenu = false
        }
    }
    if (showSaveMenu) {
        val items = arrayOf(
            Cell.Text(155, stringResource(R.string.menu_save_as, "PDF")),
            Cell.Text(156, stringResource(R.string.menu_save_as, "DOCX")),
        )
        BottomSheet(cells = items, onItemSelected = {
            if (context is UiRequest) {
                when (it) {
                    155 -> model.onEvent(OcrEvent.Save(editor.html, Format.PDF, context))
                    156 -> model.onEvent(OcrEvent.Save(editor.html, Format.DOCX, context))
                }
            }
        }) {
            showSaveMenu = false
        }
    }
}

/**
 * Draws three evenly spaced toolbar buttons and reports the id of the tapped one to the caller.
 */
@Composable
private fun OcrBottomToolbar(modifier: Modifier, onClick: (id: Int) -> Unit) {
    val items = listOf(
        Cell.Item(151, R.drawable.ic_share, R.string.action_share),
        Cell.Item(150, R.drawable.ic_action_copy, R.string.action_copy),
        Cell.Item(154, R.drawable.ic_modify_save, R.string.action_save),
    )
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // Each button is 70 dp wide, and the final false is passed to NavigationItem positionally.
        items.forEach { item ->
            NavigationItem(
                modifier = Modifier.width(70.dp).clickable { onClick(item.id) },
                icon = painterResource(item.drawableId),
                text = stringResource(item.stringId),
                false
            )
        }
    }
}
