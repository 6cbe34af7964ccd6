/*
 * Hosts the barcode screen in an activity. onCreate reads the requested BarcodeType from the
 * launch intent, where it is stored as an enum ordinal under the enum's class name, and falls back
 * to BARCODE when the extra is absent. It then draws edge-to-edge inside MainTheme with
 * transparent status and navigation bars and dark icons. The screen's close callback finishes the
 * activity. newInstance builds the launch intent using the same key and ordinal encoding that
 * onCreate decodes.
 */
package pdf.scanner.editor.cam.barcode.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import com.google.accompanist.systemuicontroller.SystemUiController
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.barcode.domain.BarcodeType
import pdf.scanner.editor.cam.core.ui.theme.MainTheme

@AndroidEntryPoint
class BarcodeActivity : Hilt_BarcodeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, which is why both bars are made transparent in
        // configureSystemUi below.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // The type travels as an ordinal, and -1 marks a missing extra so takeIf turns it into
        // null; for example, ordinal 0 resolves to BarcodeType.entries[0].
        val typeExtra = intent.getIntExtra(
            BarcodeType::class.java.name,
            -1
        ).takeIf { it != -1 }?.let { BarcodeType.entries[it] }

        setContent {
            MainTheme(
                configureSystemUi = { systemUiController: SystemUiController ->
                    systemUiController.setNavigationBarColor(
                        color = Color.Transparent,
                        darkIcons = true
                    )

                    systemUiController.setStatusBarColor(
                        color = Color.Transparent,
                        darkIcons = true
                    )
                }
            ) {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Keyed on the activity so the same finish reference is passed to
                    // BarcodeMainScreen across recompositions.
                    val onBackClick = remember(this@BarcodeActivity) { ::finish }
                    BarcodeMainScreen(
                        type = typeExtra ?: BarcodeType.BARCODE,
                        onClose = onBackClick
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Writes the ordinal under BarcodeType's class name, the exact key onCreate reads, so both
         * sides must keep this encoding in step.
         */
        fun newInstance(
            context: Context,
            type: BarcodeType
        ): Intent {
            return Intent(
                context,
                BarcodeActivity::class.java
            ).putExtra(
                BarcodeType::class.java.name,
                type.ordinal
            )
        }
    }
}
