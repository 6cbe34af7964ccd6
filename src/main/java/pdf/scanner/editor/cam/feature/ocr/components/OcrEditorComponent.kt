/*
 * Shows an HTML rich-text editor view above a sideways-scrolling row of icon buttons and an Apply
 * button. Each button reports an integer id, and OcrEditorComponent maps that id to a call on the
 * supplied RichEditor, the clipboard, an image picker or a dialog. The colour dialogs and the link
 * dialog answer through one remembered result listener, which routes each result by dialog tag
 * back to the editor. The id constants link the two composables: the toolbar list and the
 * dispatcher must agree on the values, and the ids must stay distinct because they also key the
 * row items.
 */
package pdf.scanner.editor.cam.feature.ocr.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import eltos.simpledialogfragment.SimpleDialog
import eltos.simpledialogfragment.SimpleDialog.OnDialogResultListener.BUTTON_POSITIVE
import eltos.simpledialogfragment.color.SimpleColorDialog
import eltos.simpledialogfragment.form.Input
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.util.requestImageFiles
import pdf.scanner.editor.cam.core.ui.components.ActionTextButton
import pdf.scanner.editor.cam.ui.main.components.Cell
import pdf.scanner.editor.cam.ui.ocr.RichEditor
import pdf.scanner.editor.cam.ui.ocr.getSelectedText
import timber.log.Timber

/**
 * Tags passed to show() so the shared result listener can tell which dialog answered; each tag
 * must differ from the others or results would reach the wrong editor call.
 */
private const val TAG_COLOR = ":tag:color"

private const val TAG_BG_COLOR = ":tag:bg:color"

private const val TAG_INPUT_URL = ":tag:input:url"

/**
 * The link dialog stores its input under this field name, and the listener reads the entered URL
 * back from the result extras with the same key.
 */
private const val FIELD_URL = ":field:url"

/**
 * Action ids run from 0 to 27. Each one is both a LazyRow item key, which must be unique within
 * the row, and a branch of the dispatcher; APPLY_ID (27) is sent only by the Apply button and is
 * not in the icon row.
 */
private const val UNDO_ID = 0

private const val REDO_ID = 1

private const val COPY_ID = 2

private const val BOLD_ID = 3

private const val ITALIC_ID = 4

private const val SUBSCRIPT_ID = 5

private const val SUPER_SCRIPT_ID = 6

private const val STRIKE_THROUGH_ID = 7

private const val UNDERLINE_ID = 8

private const val INSERT_IMAGE_ID = 9

private const val TEXT_COLOR_ID = 10

private const val BACKGROUND_COLOR_ID = 11

private const val HEADING_1_ID = 12

private const val HEADING_2_ID = 13

private const val HEADING_3_ID = 14

private const val HEADING_4_ID = 15

private const val HEADING_5_ID = 16

private const val HEADING_6_ID = 17

private const val INDENT_ID = 18

private const val OUTDENT_ID = 19

private const val ALIGN_LEFT_ID = 20

private const val ALIGN_CENTER_ID = 21

private const val ALIGN_RIGHT_ID = 22

private const val INSERT_BULLETS_ID = 23

private const val INSERT_NUMBERS_ID = 24

private const val BLOCK_QUOTE_ID = 25

private const val INSERT_LINK_ID = 26

private const val APPLY_ID = 27

@Deprecated(message = "No longer in use")
@Composable
fun OcrEditorComponent(
    modifier: Modifier,
    editor: RichEditor,
    html: String?,
    onImageInsert: (Uri) -> Unit,
    onApply: () -> Unit
) {

    // The early return comes before any composable call, so nothing is drawn while html is null;
    // the state below is only created once html is non-null.
    if (html == null) return


    val context = LocalContext.current
    val density = LocalDensity.current
    // Coroutines launched for link handling belong to this composition and are cancelled when the
    // component leaves it.
    val coroutineScope = rememberCoroutineScope()

    // Handles the results of the colour pickers and the link input dialog
    val resultListener = remember {
        // Remembered without keys, so the lambda keeps the editor and scope captured on first
        // composition. It returns true exactly when the positive button was pressed, whatever the
        // tag; any other button leaves the editor untouched.
        SimpleDialog.OnDialogResultListener { dialogTag, which, extras ->
            if (which == BUTTON_POSITIVE) {
                when (dialogTag) {
                    TAG_COLOR -> {
                        // The picked colour comes back as an int under SimpleColorDialog.COLOR and
                        // is applied to the current selection.
                        val color = extras.getInt(SimpleColorDialog.COLOR)
                        editor.setTextColor(color)
                    }

                    TAG_BG_COLOR -> {
                        val color = extras.getInt(SimpleColorDialog.COLOR)
                        editor.setTextBackgroundColor(color)
                    }

                    TAG_INPUT_URL -> {
                        // The link title is read again here, when the dialog is confirmed, so it
                        // is the selection at that moment, not the text that prefilled the field.
                        // getSelectedText runs inside a coroutine, and the isActive check stops
                        // the insert if the scope was cancelled while it ran.
                        coroutineScope.launch {
                            try {
                                val title = editor.getSelectedText()
                                if (!isActive) return@launch
                                val url = extras.getString(FIELD_URL)

                                editor.insertLink(url, title)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
            which == BUTTON_POSITIVE
        }
    }


    Column(modifier, Arrangement.Top, Alignment.Start) {

        val onSecondary = MaterialTheme.colorScheme.onSecondary
        val bgColor = MaterialTheme.colorScheme.background
        // factory runs once: it sets font size 17 and theme colours, converts 5dp padding to
        // pixels with the current density, and returns the caller's own editor instance. update
        // calls setHtml with the current html on first layout and on later recompositions.
        // weight(1f) gives the editor all height the toolbar leaves free.
        AndroidView(
            modifier = Modifier
                .background(bgColor)
                .fillMaxWidth()
                .weight(1f),
            factory = { context ->
                editor.setEditorFontSize(17)
                editor.setEditorFontColor(onSecondary.toArgb())
                editor.setBackgroundColor(bgColor.toArgb())
                val padding = with(density) { 5.dp.roundToPx() }
                editor.setPadding(padding, padding, padding, padding)
                editor
            },
            update = { editor ->
                editor.setHtml(html)
            }
        )

        val modifierPrimaryContainer = Modifier
            .background(MaterialTheme.colorScheme.onPrimaryContainer)
            .fillMaxWidth()
        // Every toolbar tap, including Apply, comes through this single callback as an id.
        OcrBottomToolbar(modifierPrimaryContainer) { newId ->
            when (newId) {
                UNDO_ID -> editor.undo()
                REDO_ID -> editor.redo()
                // Copy converts the editor's current HTML to plain text and puts it on the
                // clipboard under the label "pdf_convert". Any exception is only logged, and no
                // toast is shown then.
                COPY_ID -> {
                    try {
                        val clipboard =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                        // Line breaks become newlines as markup is stripped, so the copied
                        // plain text keeps them.
                        val htmlText = editor.html
                        // Flag 0 is the legacy parsing mode.
                        val spannedText = HtmlCompat.fromHtml(htmlText, 0).toString()
                        val clip = ClipData.newPlainText("pdf_convert", spannedText)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(
                            context,
                            context.getString(R.string.available_text_copied),
                            Toast.LENGTH_SHORT
                        ).show()
                    } catch (e: Exception) {
                        Timber.i(e)
                    }
                }

                BOLD_ID -> editor.setBold()
                ITALIC_ID -> editor.setItalic()
                SUBSCRIPT_ID -> editor.setSubscript()
                SUPER_SCRIPT_ID -> editor.setSuperscript()
                STRIKE_THROUGH_ID -> editor.setStrikeThrough()
                UNDERLINE_ID -> editor.setUnderline()
                // Runs only when the context is an AppCompatActivity; otherwise the tap does
                // nothing. Only the first returned Uri is passed on, and an empty result is
                // ignored.
                INSERT_IMAGE_ID -> {
                    if (context is AppCompatActivity) {
                        context.requestImageFiles(false) { uris ->
                            uris.firstOrNull()?.let { uri -> onImageInsert(uri) }
                        }
                    }
                }

                // Opens a colour picker that allows custom colours; its result comes back under
                // TAG_COLOR and goes to setTextColor.
                TEXT_COLOR_ID -> {
                    if (context is AppCompatActivity) {
                        SimpleColorDialogExt().apply {
                            allowCustom(true)
                            setListener(resultListener)
                        }.show(context, TAG_COLOR)
                    }
                }

                // Same picker as the text colour, but tagged TAG_BG_COLOR so the result goes to
                // setTextBackgroundColor.
                BACKGROUND_COLOR_ID -> {
                    if (context is AppCompatActivity) {
                        SimpleColorDialogExt().apply {
                            allowCustom(true)
                            setListener(resultListener)
                        }.show(context, TAG_BG_COLOR)
                    }
                }

                // The six heading ids map directly to levels 1 through 6.
                HEADING_1_ID -> editor.setHeading(1)
                HEADING_2_ID -> editor.setHeading(2)
                HEADING_3_ID -> editor.setHeading(3)
                HEADING_4_ID -> editor.setHeading(4)
                HEADING_5_ID -> editor.setHeading(5)
                HEADING_6_ID -> editor.setHeading(6)
                INDENT_ID -> editor.setIndent()
                OUTDENT_ID -> editor.setOutdent()
                ALIGN_LEFT_ID -> editor.setAlignLeft()
                ALIGN_CENTER_ID -> editor.setAlignCenter()
                ALIGN_RIGHT_ID -> editor.setAlignRight()
                INSERT_BULLETS_ID -> editor.setBullets()
                INSERT_NUMBERS_ID -> editor.setNumbers()
                BLOCK_QUOTE_ID -> editor.setBlockquote()
                // Link insertion takes two steps: this branch reads the selection and prefills the
                // URL field with it, and the listener inserts the link after confirmation. Any
                // exception while reading or showing is dropped, so the dialog just does not open.
                INSERT_LINK_ID -> {
                    if (context is AppCompatActivity) {
                        coroutineScope.launch {
                            try {
                                val selectedText = editor.getSelectedText()
                                SimpleFormDialogExt().apply {
                                    setListener(resultListener)
                                    title(R.string.title_enter_url)
                                    fields(
                                        Input.name(FIELD_URL).required().text(selectedText)
                                    )
                                }.show(context, TAG_INPUT_URL)
                            } catch (e: Exception) {

                            }
                        }
                    }
                }

                // Apply is handed to the caller; the editor contents are not read here.
                APPLY_ID -> onApply()
            }
        }
    }
}

@Composable
private fun OcrBottomToolbar(modifier: Modifier, onEditText: (id: Int) -> Unit) {

    // List order is the left-to-right display order. The list is rebuilt on each recomposition of
    // the toolbar.
    val cells = buildList {
        add(Cell.Icon(UNDO_ID, R.drawable.undo))
        add(Cell.Icon(REDO_ID, R.drawable.redo))
        add(Cell.Icon(COPY_ID, R.drawable.ic_copy))
        add(Cell.Icon(BOLD_ID, R.drawable.bold))
        add(Cell.Icon(ITALIC_ID, R.drawable.italic))
        add(Cell.Icon(SUBSCRIPT_ID, R.drawable.subscript))
        add(Cell.Icon(SUPER_SCRIPT_ID, R.drawable.superscript))
        add(Cell.Icon(STRIKE_THROUGH_ID, R.drawable.strikethrough))
        add(Cell.Icon(UNDERLINE_ID, R.drawable.underline))
        add(Cell.Icon(INSERT_IMAGE_ID, R.drawable.insert_image))
        add(Cell.Icon(TEXT_COLOR_ID, R.drawable.txt_color))
        add(Cell.Icon(BACKGROUND_COLOR_ID, R.drawable.bg_color))
        add(Cell.Icon(HEADING_1_ID, R.drawable.h1))
        add(Cell.Icon(HEADING_2_ID, R.drawable.h2))
        add(Cell.Icon(HEADING_3_ID, R.drawable.h3))
        add(Cell.Icon(HEADING_4_ID, R.drawable.h4))
        add(Cell.Icon(HEADING_5_ID, R.drawable.h5))
        add(Cell.Icon(HEADING_6_ID, R.drawable.h6))
        add(Cell.Icon(INDENT_ID, R.drawable.indent))
        add(Cell.Icon(OUTDENT_ID, R.drawable.outdent))
        add(Cell.Icon(ALIGN_LEFT_ID, R.drawable.justify_left))
        add(Cell.Icon(ALIGN_CENTER_ID, R.drawable.justify_center))
        add(Cell.Icon(ALIGN_RIGHT_ID, R.drawable.justify_right))
        add(Cell.Icon(INSERT_BULLETS_ID, R.drawable.bullets))
        add(Cell.Icon(INSERT_NUMBERS_ID, R.drawable.numbers))
        add(Cell.Icon(BLOCK_QUOTE_ID, R.drawable.blockquote))
        add(Cell.Icon(INSERT_LINK_ID, R.drawable.insert_link))
    }

    Column(modifier, Arrangement.Top, Alignment.Start) {
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            contentPadding = PaddingValues(5.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Keys come from the cell ids, so each id in the list must appear only once.
            items(count = cells.size, key = { cells[it].id }) { index ->

                val cell = cells[index]

                // The clip comes before clickable so the press ripple stays inside the 10dp
                // rounded corners.
                val modifierCell = Modifier
                    .size(45.dp)
                    .background(Color.Transparent, CircleShape)
                    .clip(RoundedCornerShape(10.dp))

                Icon(
                    modifier = modifierCell
                        .clickable {
                            onEditText(cell.id)
                        }
                        .padding(12.dp),
                    painter = painterResource(cell.drawableId),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSecondary
                )

            }

        }

        // Right-aligns the Apply button within the toolbar column, 25dp from the edge.
        val modifierButton = Modifier
            .align(Alignment.End)
            .padding(end = 25.dp)

        ActionTextButton(
            modifier = modifierButton,
            text = stringResource(R.string.apply),
            textColor = MaterialTheme.colorScheme.secondary
        ) {
            // Apply reuses the toolbar callback with APPLY_ID, so the parent handles it in the
            // same id dispatcher.
            onEditText(APPLY_ID)
        }
    }
}
