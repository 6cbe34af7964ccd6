package pdf.scanner.editor.cam.ui.settings

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.core.ui.theme.MainTheme

@AndroidEntryPoint
class SettingsActivity : Hilt_SettingsActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainTheme {
                val systemUiController = rememberSystemUiController()
                // One color fills both the surface and the navigation bar.
                val color = MaterialTheme.colorScheme.background

                // SideEffect runs after every successful composition, so the navigation bar is
                // recolored whenever the theme background changes; the icons take the shade that
                // reads on the bar's colour.
                SideEffect {
                    systemUiController.setNavigationBarColor(color)
                }
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = color
                ) {
                    // The screen's exit callback ends this activity.
                    SettingsScreen {
                        finish()
                    }
                }
            }
        }
    }

}
