/*
 * Runs a password flow as three Compose screens: the user picks one PDF, enters a password, and a
 * worker view applies it before the activity returns. Five remembered state values decide which
 * screen shows, and each screen's callbacks set them. The picked files must be stored before the
 * picker hides, and the password must be stored before the worker starts. The worker's result goes
 * back to the caller as an entity id extra on the activity's own intent.
 */
package pdf.scanner.editor.cam.ui.password

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.ui.picker.PickerView
import pdf.scanner.editor.storage.entity.PdfEntity

@AndroidEntryPoint
class PasswordActivity : Hilt_PasswordActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // These use remember rather than rememberSaveable, so if the activity is
                    // recreated the flow starts again at the picker with empty values.
                    var showPicker by remember { mutableStateOf(true) }
                    var passwordSubmitted by remember { mutableStateOf(false) }
                    var pdfFiles by remember { mutableStateOf<List<PdfEntity>>(listOf()) }
                    var password by remember { mutableStateOf("") }
                    var isEncrypted by remember { mutableStateOf(false) }
                    // Pads for the start, end and top system bars but not the bottom one. The
                    // union with the IME insets takes the larger inset on each side, so an open
                    // keyboard pushes the content up.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .windowInsetsPadding(
                                WindowInsets.systemBars.only(
                                    WindowInsetsSides.End + WindowInsetsSides.Start + WindowInsetsSides.Top
                                ).union(
                                    WindowInsets.ime
                                )
                            )
                    ) {
                        // Branch order matters: the picker wins whenever showPicker is true, even
                        // though passwordSubmitted is never reset to false.
                        when {
                            showPicker -> {
                                // Backing out of the picker finishes without calling setResult, so
                                // the caller gets the default cancelled result. A pick stores the
                                // files before hiding the picker, and the password screen follows.
                                PickerView(
                                    allowMultiple = false,
                                    title = stringResource(R.string.password),
                                    onBack = ::finish,
                                    didFilesPicked = {
                                        showPicker = false
                                        pdfFiles = it
                                    },
                                )
                            }

                            // Only the first picked file is used, and allowMultiple = false limits
                            // the picker to one file. The first boolean from SetPasswordView is
                            // passed through unchanged as saveAsCopy. The id from onComplete is
                            // written to the "pdf_entity_id_key" extra of the intent that started
                            // this activity, and that intent is returned with RESULT_OK.
                            passwordSubmitted -> PasswordWorkerView(
                                newPassword = password,
                                saveAsCopy = isEncrypted,
                                entity = pdfFiles.first(),
                                onComplete = {
                                    intent.putExtra("pdf_entity_id_key", it)
                                    setResult(RESULT_OK, intent)
                                    finish()
                                }
                            )

                            else -> SetPasswordView(
                                onPasswordSubmit = { encrypted, pass ->
                                    password = pass
                                    isEncrypted = encrypted
                                    passwordSubmitted = true
                                },
                                onCancel = {
                                    showPicker = true
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
