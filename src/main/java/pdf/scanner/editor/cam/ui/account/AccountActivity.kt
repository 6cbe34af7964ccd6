package pdf.scanner.editor.cam.ui.account

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.core.ui.theme.MainTheme

/**
 * Account details of the signed-in user: quota, sync now, log out and delete account. It closes
 * itself once the user is no longer logged in.
 */
@AndroidEntryPoint
class AccountActivity : Hilt_AccountActivity() {
    private val viewModel: AccountViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    AccountScreen(viewModel = viewModel, onBack = ::finish)
                }
            }
        }
    }
}
