/*
 * Hosts the preview screen and turns its intent into a view-model event: an explicit PDF id from
 * newInstance, or a document URI from a view intent. Intents are read on first creation and on
 * each onNewIntent, but not after a restore. Going back from the screen finishes the activity.
 */
package pdf.scanner.editor.cam.feature.preview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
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
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.domain.PdfRequestPassword

@AndroidEntryPoint
class PreviewActivity : Hilt_PreviewActivity() {

    private val viewModel by viewModels<PreviewViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws behind the system bars, so the screen below pads itself by the bar and keyboard
        // insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            MainTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Pads for all four system-bar sides plus the keyboard insets, so content
                    // stays clear of both when the keyboard opens.
                    PreviewScreen(
                        modifier = Modifier
                            .windowInsetsPadding(
                                insets = WindowInsets
                                    .systemBars
                                    .only(
                                        WindowInsetsSides.End + WindowInsetsSides.Start + WindowInsetsSides.Top + WindowInsetsSides.Bottom
                                    )
                                    .union(WindowInsets.ime)
                            )
                            .fillMaxSize(),
                        viewModel = viewModel,
                        onBack = ::finish
                    )
                }
            }
        }
        // After a restore, the retained view model has already received this event, so skipping
        // this block avoids sending it again.
        if (savedInstanceState == null) {
            // -1 marks a missing id; a real id wins, and the return skips URI handling.
            val pdfId = intent.getLongExtra(ARG_PDF_ID, -1L)
            if (pdfId != -1L) {
                viewModel.onEvent(
                    PreviewEvent.PickUpPdf(pdfId)
                )
                return
            }
            handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of getIntent see this one, not the launch
        // intent.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent closes the activity; intents with other actions, and view intents without
        // a URI, are ignored.
        intent ?: return finish()
        if (intent.action == Intent.ACTION_VIEW) {
            // Prefers the data URI, then EXTRA_STREAM, using the typed lookup from API 33 and the
            // deprecated one before that.
            val uri = intent.data ?: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(
                Intent.EXTRA_STREAM, Uri::class.java
            ) else {
                @Suppress("DEPRECATION") intent.getParcelableExtra(Intent.EXTRA_STREAM)
            }
            if (uri != null) {
                viewModel.onEvent(
                    PreviewEvent.ImportDocuments(
                        uris = listOf(uri),
                        request = this@PreviewActivity as PdfRequestPassword
                    )
                )
            }
        }
    }

    companion object {

        private const val ARG_PDF_ID = ":arg:pdf:id"

        /**
         * Builds an explicit intent carrying the PDF id, which onCreate reads back under the same
         * key.
         */
        fun newInstance(context: Context, pdfEntityId: Long): Intent {
            return Intent(context, PreviewActivity::class.java)
                .putExtra(ARG_PDF_ID, pdfEntityId)
        }
    }
}
