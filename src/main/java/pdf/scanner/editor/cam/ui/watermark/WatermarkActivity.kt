/*
 * Runs the watermark flow as one Compose screen: pick one PDF, enter the watermark text, then let
 * a worker view apply it and return an id as the activity result. Two boolean states choose which
 * step shows. The picked list and the text sit in remembered state, which carries them from one
 * step to the next.
 */
package pdf.scanner.editor.cam.ui.watermark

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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.ui.picker.PickerView
import pdf.scanner.editor.storage.entity.PdfEntity

@AndroidEntryPoint
class WatermarkActivity : Hilt_WatermarkActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    // isPicker takes priority over isWorker. The worker step shows only when
                    // isPicker is false and isWorker is true.
                    val isPicker = remember { mutableStateOf(true) }
                    val isWorker = remember { mutableStateOf(false) }
                    // Pads for the start, end and top system bars plus the keyboard. The bottom
                    // system bar is padded only where the keyboard inset covers it.
                    val insets = WindowInsets.systemBars.only(WindowInsetsSides.End + WindowInsetsSides.Start + WindowInsetsSides.Top).union(WindowInsets.ime)
                    val paths = remember { mutableStateOf<List<PdfEntity>>(listOf()) }
                    val watermark = remember { mutableStateOf("") }
                    Box(modifier = Modifier.windowInsetsPadding(insets), contentAlignment = Alignment.TopStart) {
                        if (isPicker.value) {
                            // Both later steps read paths.value.first(), so they rely on this
                            // callback passing at least one entity.
                            PickerView(allowMultiple = false, title = stringResource(id = R.string.watermark), onBack = this@WatermarkActivity::finish, didFilesPicked = {
                                isPicker.value = false
                                paths.value = it
                            })
                        } else {
                            // Only the first picked entity is watermarked. backCallback returns to
                            // the picker, and paths keeps its old value until a new pick.
                            if (!isWorker.value) WatermarkView(entity = paths.value.first(), backCallback = {
                                isPicker.value = true
                            }, setWatermarkCallback = {
                                watermark.value = it
                                isWorker.value = true
                            }) else WatermarkWorkerView(paths.value.first(), watermark.value) {
                                // The id from the worker callback goes onto the activity's own
                                // launching intent. That intent is then returned as the result
                                // before finishing.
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
