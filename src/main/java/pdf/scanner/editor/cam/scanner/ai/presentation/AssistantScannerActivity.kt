/*
 * Hosts the assistant scanner screen edge to edge. It wraps the screen in the app theme and a
 * full-size background surface, keeps the display awake while the screen is shown, and finishes
 * the activity when the screen asks to close.
 */
package pdf.scanner.editor.cam.scanner.ai.presentation

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

import dagger.hilt.android.AndroidEntryPoint

import pdf.scanner.editor.cam.core.ui.theme.MainTheme

@AndroidEntryPoint
class AssistantScannerActivity : Hilt_AssistantScannerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With decor fitting turned off, content is laid out behind the status and navigation
        // bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // Leave the system bars as they are
            MainTheme(configureSystemUi = {}) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // The flag is set on the hosting view during composition and keeps the display
                    // on while that view is visible.
                    LocalView.current.keepScreenOn = true
                    AssistantScannerScreen(
                        modifier = Modifier.fillMaxSize(),
                        onClose = ::finish
                    )
                }
            }
        }
    }
}
