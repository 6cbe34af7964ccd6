/*
 * Shows the sign-in options and runs one provider flow per tapped cell id, each inside a coroutine
 * started from the composition's scope. A shared working flag in the view model drives a blur over
 * the screen. The Google, Microsoft, TikTok and Apple branches set that flag before they start and
 * clear it when they finish or fail; the Dropbox branch never touches it. Tokens or codes obtained
 * from a provider go to the view model's send methods, and only after that returns is
 * smartFinishSignIn called with the host activity and the launcher.
 */
package pdf.scanner.editor.cam.ui.signin

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.tiktok.open.sdk.auth.AuthApi
import com.tiktok.open.sdk.auth.AuthRequest
import com.tiktok.open.sdk.auth.utils.PKCEUtils
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.service.apple.SignInWithAppleConfiguration
import pdf.scanner.editor.cam.service.apple.SignInWithAppleResult
import pdf.scanner.editor.cam.service.apple.SignInWithAppleService
import pdf.scanner.editor.cam.service.dropbox.DropboxOAuthUtil
import pdf.scanner.editor.cam.service.microsoft.MicrosoftService
import pdf.scanner.editor.cam.ui.main.components.Cell
import timber.log.Timber
import java.util.UUID

@Composable
fun SignInScreen(
    authApi: AuthApi,
    oAuthUtil: DropboxOAuthUtil,
    viewModel: SignInViewModel,
    launcher: ActivityResultLauncher<String>,
    onClose: () -> Unit
) {
    // The Google, Microsoft and Apple branches cast this context to AppCompatActivity; if the host
    // is any other Context, the cast throws inside a try and is only logged.
    val context = LocalContext.current
    // Jobs launched here are cancelled when the composable leaves the composition, which is what
    // the isActive check in the Microsoft branch detects.
    val scope = rememberCoroutineScope()

    // The flag is read on every recomposition: true animates the blur radius toward 5.dp and false
    // back to 0.dp, so a flow that sets and then clears the flag fades the screen out and back in.
    val blur by animateDpAsState(
        if (viewModel.workingState.collectAsState().value) 5.dp else 0.dp,
        label = "Blur animation"
    )

    // These ids are the values matched by the click handler's when; it has no else branch, so an
    // id changed here but not there makes the tap do nothing.
    val models = arrayOf(
        Cell.Item(id = 91, drawableId = R.drawable.ic_sign_in_microsoft, stringId = -1),
        Cell.Item(id = 92, drawableId = R.drawable.ic_sign_in_dropbox, stringId = -1),
        Cell.Item(id = 93, drawableId = R.drawable.ic_sign_in_tiktok, stringId = -1),
        Cell.Item(id = 94, drawableId = R.drawable.ic_sign_in_apple, stringId = -1)
    )

    val modifier = Modifier
        .blur(blur)
        .systemBarsPadding()

    // Keyed on every value the lambda captures, so the handler is rebuilt only when one of them
    // changes and never keeps a stale context, scope or launcher.
    val action = remember(
        context, scope, viewModel, launcher, oAuthUtil, authApi
    ) {
        { id: Int ->
            when (id) {
                // Google
                90 -> {
                    val manager = CredentialManager.create(context)
                    // With authorized-account filtering off, the picker offers every Google
                    // account on the device, not only those already used with the app; the server
                    // client id sets the audience of the returned ID token.
                    val option = GetGoogleIdOption.Builder().setFilterByAuthorizedAccounts(false)
                        .setServerClientId(context.getString(R.string.default_web_client_id))
                        .build()

                    val request: GetCredentialRequest = GetCredentialRequest.Builder()
                        .addCredentialOption(option)
                        .build()

                    scope.launch {
                        try {
                            // Cleared in the finally below, so the blur is removed on success, on
                            // every caught error and on cancellation alike.
                            viewModel.workingState.value = true

                            val result =
                                manager.getCredential(request = request, context = context)
                            val credential = result.credential

                            // Only a CustomCredential of the Google ID token type is used; any
                            // other credential falls into the empty branch and is silently
                            // ignored.
                            when (credential) {
                                is CustomCredential -> {
                                    if (credential.type != GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                                        Timber.e("Unexpected type of credential")
                                    } else {
                                        // Extract the id token and send it to the server for validation.
                                        try {
                                            val googleIdTokenCredential =
                                                GoogleIdTokenCredential.createFrom(credential.data)
                                            viewModel.sendGoogleToken(googleIdTokenCredential.idToken)

                                            // Reached only if sendGoogleToken returns without
                                            // throwing; an exception from it skips this call and
                                            // is logged by the outer catch.
                                            smartFinishSignIn(context as AppCompatActivity, launcher)
                                        } catch (e: GoogleIdTokenParsingException) {
                                            Timber.e(e)
                                        }
                                    }
                                }

                                else -> {}
                            }
                        } catch (e: GetCredentialException) {
                            // GetCredentialException covers the user dismissing the picker or no
                            // credential being available; the general catch below takes everything
                            // else, such as a failed activity cast.
                            Timber.e(e)
                        } catch (e: Exception) {
                            Timber.e(e)
                        } finally {
                            viewModel.workingState.value = false
                        }
                    }
                }
                // Microsoft
                91 -> {
                    scope.launch {
                        try {
                            viewModel.workingState.value = true

                            // A new service and application are created on every tap; nothing is
                            // cached between attempts.
                            val msService = MicrosoftService(context = context)
                            val application = msService.createApplication()
                            val accessToken = msService.requestAccessToken(
                                application = application
                            )
                            viewModel.sendMicrosoft(accessToken)

                            // If the screen was left while the token request or send was pending,
                            // the flag is cleared and finishing the sign-in is skipped.
                            if (!isActive) {
                                viewModel.workingState.value = false
                                return@launch
                            }

                            smartFinishSignIn(context as AppCompatActivity, launcher)
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                        // Not in a finally, but the catch above takes every Exception, so after
                        // any caught failure this line still runs.
                        viewModel.workingState.value = false
                    }

                }
                // Dropbox
                92 -> {
                    scope.launch {
                        try {
                            // Only exceptions thrown while starting authorization are logged here.
                            oAuthUtil.startDropboxAuthorizationOAuth2(context = context)

                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                    }
                }
                // TikTok
                93 -> {
                    scope.launch {
                        try {
                            viewModel.workingState.value = true

                            // PKCE requires the same verifier at the code exchange, so it is kept
                            // on the view model after this coroutine ends, as well as being sent
                            // in the request.
                            val codeVerifier = PKCEUtils.generateCodeVerifier()
                            viewModel.tiktokPcke = codeVerifier

                            val request = AuthRequest(
                                clientKey = "YOUR_TIKTOK_CLIENT_KEY",
                                scope = "user.info.basic",
                                redirectUrl = "https://app.example/main",
                                codeVerifier = codeVerifier
                            )

                            // The request is handed to the TikTok app with the verifier and the
                            // basic user-info scope.
                            authApi.authorize(
                                request = request,
                                authMethod = AuthApi.AuthMethod.TikTokApp
                            )
                        } catch (e: Exception) {
                            Timber.e(e)
                        }
                        // Cleared as soon as authorize returns or throws, not when the
                        // authorization result arrives.
                        viewModel.workingState.value = false
                    }
                }
                // Apple
                94 -> {
                    scope.launch {
                        try {
                            viewModel.workingState.value = true

                            // If the host is not an AppCompatActivity, the failed cast is logged.
                            // In that case the catch below clears the working flag.
                            val activity = context as AppCompatActivity
                            val fragmentManager = activity.supportFragmentManager

                            // Scopes are space-separated, as in OAuth scope syntax.
                            val requestedScope = "email name"
                            // A fresh random value for each attempt, passed to the service as the
                            // OAuth state.
                            val state = UUID.randomUUID().toString()
                            val configuration = SignInWithAppleConfiguration(
                                clientId = "YOUR_APPLE_SERVICE_ID",
                                redirectUri = "https://app.example/apple/__handler",
                                scope = requestedScope
                            )
                            val service = SignInWithAppleService(
                                fragmentManager = fragmentManager,
                                state = state,
                                configuration = configuration,
                            ) {
                                // Cancel and Failure only clear the flag; Success keeps it set
                                // until the code has been sent.
                                when (it) {
                                    SignInWithAppleResult.Cancel -> {
                                        viewModel.workingState.value = false
                                    }

                                    is SignInWithAppleResult.Failure -> {
                                        viewModel.workingState.value = false
                                    }

                                    is SignInWithAppleResult.Success -> {
                                        val code = it.idToken
                                        // Present name parts are joined with single spaces, e.g.
                                        // first "Ann", middle null, last "Lee" gives "Ann Lee"; if
                                        // every part is null the empty join is blank and name
                                        // becomes null.
                                        val name = it.user.name?.let { name ->
                                            listOfNotNull(
                                                name.firstName,
                                                name.middleName,
                                                name.lastName
                                            )
                                                .joinToString(" ")
                                                .takeIf { name -> name.isNotBlank() }
                                        }
                                        // Starts its own coroutine on the same scope so that the
                                        // send and finish happen there and the flag is cleared
                                        // after them.
                                        scope.launch {
                                            try {
                                                viewModel.sendAppleCode(code = code, name = name)
                                                // The earlier cast of context to AppCompatActivity
                                                // smart-casts this captured val, so no second cast
                                                // is needed.
                                                smartFinishSignIn(context, launcher)
                                            } catch (e: Exception) {
                                                Timber.e(e)
                                            }
                                            viewModel.workingState.value = false
                                        }
                                    }
                                }
                            }

                            // After show the result comes only through the callback above, so the
                            // flag stays set until one of its branches clears it.
                            service.show()
                        } catch (e: Exception) {
                            Timber.e(e)
                            viewModel.workingState.value = false
                        }

                    }
                }
            }
        }
    }
    SignInContent(
        modifier = modifier,
        signInItems = models,
        onClick = action,
        onClose = onClose,
    )
}
