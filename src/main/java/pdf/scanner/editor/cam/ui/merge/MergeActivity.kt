/*
 * Runs a two-step merge flow in Compose: a multi-select picker appears first, and once files are
 * chosen it is replaced by a merge screen that receives them. Both steps sit in one Box driven by
 * two remembered state values, a flag choosing which step shows and the list of picked files. When
 * merging completes, the resulting id is added to the launching intent, which is returned with
 * RESULT_OK before the activity finishes. Backing out of the picker finishes the activity without
 * setting a result.
 */
package pdf.scanner.editor.cam.ui.merge

import android.os.Bundle
import androidx.activity.ComponentActivity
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.ui.picker.PickerView
import pdf.scanner.editor.storage.entity.PdfEntity

@AndroidEntryPoint
class MergeActivity : Hilt_MergeActivity() {
    override fun onCreate(
        savedInstanceState: Bundle?,
    ) {
        super.onCreate(savedInstanceState)

        setContent {
            MainTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    // Starts true so the picker shows first; the picker callback is the only place
                    // that sets it to false, and nothing here sets it back.
                    val showPicker =
                        remember {
                            mutableStateOf(true)
                        }

                    // Pads for the top and side system bars plus the keyboard, so the bottom
                    // system bar inset is left out.
                    val windowInsets =
                        WindowInsets
                            .systemBars
                            .only(WindowInsetsSides.End + WindowInsetsSides.Start + WindowInsetsSides.Top)
                            .union(WindowInsets.ime)
                    val selectedPdfFiles = remember { mutableStateOf(listOf<PdfEntity>()) }

                    Box(
                        modifier = Modifier.windowInsetsPadding(windowInsets),
                    ) {
                        if (showPicker.value) {
                            PickerView(
                                allowMultiple = true,
                                title = stringResource(R.string.merge),
                                actionButtonTitle = stringResource(R.string.merge),
                                didFilesPicked = {
                                    showPicker.value = false
                                    selectedPdfFiles.value = it
                                },
                                onBack = ::finish,
                            )
                        } else {
                            // The id is stored under "pdf_entity_id_key" on the intent that
                            // started this activity, so the caller reads it from the returned
                            // result.
                            MergeView(
                                files = selectedPdfFiles.value,
                                onComplete = { id ->
                                    intent.putExtra("pdf_entity_id_key", id)
                                    setResult(RESULT_OK, intent)
                                    finish()
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
