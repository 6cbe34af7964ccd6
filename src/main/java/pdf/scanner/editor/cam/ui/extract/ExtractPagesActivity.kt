/*
 * Runs a three-step Compose flow for pulling pages out of a single PDF: pick a file, choose pages,
 * then run the extraction worker. Remembered state decides which step shows. The picker comes
 * first, then the page view, then the worker once showWorker is set. The picker fills entities and
 * the page view hands its chosen pages to the worker. The worker's result goes back to the
 * launching activity as RESULT_OK before the activity finishes.
 */
package pdf.scanner.editor.cam.ui.extract

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.ui.picker.PickerView
import pdf.scanner.editor.storage.entity.PdfEntity

@AndroidEntryPoint
class ExtractPagesActivity : Hilt_ExtractPagesActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainTheme(
            ) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Starts true so the file picker is the first screen, and going back from the
                    // page view sets it true again.
                    var showPicker by remember {
                        mutableStateOf(true)
                    }
                    var pages by remember {
                        mutableStateOf<List<ExtractPageState>>(listOf())
                    }
                    var showWorker by remember {
                        mutableStateOf(false)
                    }
                    // Pads start, end and top for the system bars and leaves the bottom unpadded,
                    // while the union with the IME adds bottom padding when the keyboard is open.
                    val insets = WindowInsets.systemBars.only(
                        WindowInsetsSides.End + WindowInsetsSides.Start + WindowInsetsSides.Top
                    ).union(WindowInsets.ime)
                    // Not cleared on going back, so the previous pick stays until a new one
                    // replaces it.
                    var entities by remember { mutableStateOf<List<PdfEntity>>(listOf()) }
                    Box(
                        modifier = Modifier.windowInsetsPadding(insets),
                        contentAlignment = Alignment.TopStart
                    ) {
                        if (showPicker) {
                            PickerView(
                                allowMultiple = false,
                                title = stringResource(R.string.extract_pages_pdf),
                                didFilesPicked = { files ->
                                    showPicker = false
                                    entities = files
                                },
                                onBack = {
                                    finish()
                                }
                            )
                        } else if (!showWorker) {
                            // The picker allows a single file, so only the first entity is used,
                            // and first() throws if the list is empty.
                            ExtractPagesView(
                                entities.first(),
                                backCallback = {
                                    showPicker = true
                                },
                                extractCallback = {
                                    pages = it
                                    showWorker = true
                                }
                            )
                        } else {
                            // Pages come from the last extractCallback, and the callback's value
                            // is returned to the caller.
                            ExtractPagesWorkerView(pages) {
                                // Reuses the launching intent, so the result carries its original
                                // extras plus this key.
                                intent.putExtra("pdf_entity_id_key", it)
                                setResult(RESULT_OK, intent)
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }
}
