/*
 * Runs the sign-in screen and finishes the two external auth flows it starts. onCreate builds the
 * auth helpers and a permission launcher before composing the screen, so all are ready for
 * onResume and onNewIntent. onResume picks up a Dropbox result when the user comes back to the
 * activity, and onNewIntent reads the TikTok auth response delivered by intent. Each hands the
 * token or code to the view model while raising its working flag, then calls smartFinishSignIn,
 * which opens the account screen directly or after a notification permission request.
 */
package pdf.scanner.editor.cam.ui.signin

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import pdf.scanner.editor.cam.ui.account.AccountActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.tiktok.open.sdk.auth.AuthApi
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.service.dropbox.DropboxAppConfig
import pdf.scanner.editor.cam.service.dropbox.DropboxCredentialUtil
import pdf.scanner.editor.cam.service.dropbox.DropboxOAuthUtil
import timber.log.Timber
import java.util.UUID

/**
 * Leaves sign-in for the account screen. On Android 13 and later, if notifications are not yet
 * allowed, it only launches the permission request and leaves navigation to the launcher's
 * callback. Below that version the runtime permission does not exist, so it goes straight on.
 */
internal fun smartFinishSignIn(context: AppCompatActivity, launcher: ActivityResultLauncher<String>) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            context.startActivity(Intent(context, AccountActivity::class.java))
            // Finishing removes sign-in from the back stack, so pressing back on the account
            // screen does not return here.
            context.finish()
        } else {
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    } else {
        context.startActivity(Intent(context, AccountActivity::class.java))
        context.finish()
    }
}

@AndroidEntryPoint
class SignInActivity : Hilt_SignInActivity() {
    private val viewModel: SignInViewModel by viewModels()

    private lateinit var oAuthUtil: DropboxOAuthUtil
    private lateinit var authApi: AuthApi
    /**
     * Assigned in onCreate before setContent, since the composed screen and both auth callbacks
     * pass it to smartFinishSignIn.
     */
    lateinit var notificationRegistry: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        authApi = AuthApi(this)
        oAuthUtil = DropboxOAuthUtil(DropboxCredentialUtil(this), DropboxAppConfig())

        // Registered with a random key on the registry directly rather than through a
        // lifecycle-aware call. The callback ignores whether the permission was granted and always
        // moves on to the account screen.
        notificationRegistry =
            activityResultRegistry.register(
                UUID.randomUUID().toString(), ActivityResultContracts.RequestPermission()
            ) { _ ->
                startActivity(Intent(this, AccountActivity::class.java))
                finish()
            }

        setContent {
            MainTheme {
                val systemUiController = rememberSystemUiController()
                // Keyed on Unit so the system bar styling runs once when the content enters
                // composition, not on every recomposition.
                LaunchedEffect(Unit) {
                    systemUiController.statusBarDarkContentEnabled = true
                    systemUiController.systemBarsDarkContentEnabled = true
                    systemUiController.setSystemBarsColor(Color.Transparent, true)
                }
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    SignInScreen(authApi, oAuthUtil, viewModel, notificationRegistry, ::finish)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Only a non-null result means a Dropbox authorization is waiting to be handled.
        val dropboxResult = oAuthUtil.onResume()
        if (dropboxResult != null) {
            lifecycleScope.launch {
                try {
                    viewModel.workingState.value = true
                    viewModel.sendDropbox(dropboxResult.accessToken)

                    // Skips navigation if the lifecycle scope was cancelled while the token was
                    // being sent.
                    if (isActive) {
                        smartFinishSignIn(this@SignInActivity, notificationRegistry)
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                } finally {
                    // Cleared in finally so the working indicator ends on success, failure or
                    // cancellation.
                    viewModel.workingState.value = false
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val response = authApi.getAuthResponseFromIntent(intent, "https://signin.example/main")
        response?.let { res ->
            if (res.authError == null) {
                lifecycleScope.launch {
                    viewModel.workingState.value = true
                    try {
                        viewModel.sendTikTok(res.authCode)

                        if (isActive) {
                            // Short pause before finishing the sign-in flow
                            delay(150)

                            smartFinishSignIn(this@SignInActivity, notificationRegistry)
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                    viewModel.workingState.value = false
                }
            }
        }
    }
}
