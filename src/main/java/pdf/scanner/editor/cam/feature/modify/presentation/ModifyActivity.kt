package pdf.scanner.editor.cam.feature.modify.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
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
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.core.ui.theme.MainTheme

@AndroidEntryPoint
class ModifyActivity : Hilt_ModifyActivity() {
    companion object {
        private const val ARG_PDF_ID = ":arg:pdf:id"
        
        /**
         * The extra key is private, so callers must build the intent here.
         */
        fun newInstance(context: Context, pdfEntityId: Long): Intent =
            Intent(context, ModifyActivity::class.java).putExtra(ARG_PDF_ID, pdfEntityId)
    }

    private val viewModel: ModifyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Draws behind the system bars; the insets padding below is what keeps content out from
        // under the status bar, navigation bar and keyboard.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // -1 marks a missing id, so a stored id of -1 would also start at Scan.
        val id = intent.getLongExtra(ARG_PDF_ID, -1L)

        // Sent on every onCreate, including recreation, and with -1 when no id was passed.
        viewModel.onEvent(ModifyEvent.PickUpPdf(id))
        
        // Without a PDF id the flow starts with scanning a new document
        val startDestination = if(id == -1L) ModifyNavItem.Scan else ModifyNavItem.Main

        setContent {
            MainTheme(true) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    // The union takes the larger inset per side, so the bottom padding becomes the
                    // keyboard height while the keyboard is open.
                    val insets = WindowInsets
                        .systemBars.only(WindowInsetsSides.End + WindowInsetsSides.Start + WindowInsetsSides.Top + WindowInsetsSides.Bottom)
                        .union(WindowInsets.ime)
                    val navController = rememberNavController()
                    ModifyNavigation(
                        modifier = Modifier
                            .windowInsetsPadding(insets)
                            .fillMaxSize(),
                        navController = navController,
                        viewModel = viewModel,
                        finish = ::finish,
                        startDestination = startDestination
                    )
                }
            }
        }
    }
}
