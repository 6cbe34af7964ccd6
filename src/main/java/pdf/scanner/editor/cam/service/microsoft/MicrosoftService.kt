/*
 * Turns MSAL's callback API into suspend functions for signing in to a Microsoft account. The
 * multi-account client app must be created first with createApplication, which reads the raw
 * config resource. Its result is then passed to requestAccessToken, which starts an interactive
 * sign-in from the held context and returns the access token for the User.Read scope. Each
 * callback resumes the coroutine once, turning errors, null results and user cancellation into
 * thrown exceptions.
 */
package pdf.scanner.editor.cam.service.microsoft

import android.app.Activity
import android.content.Context
import com.microsoft.identity.client.AcquireTokenParameters
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import pdf.scanner.editor.cam.R

class MicrosoftService(val context: Context) {

    suspend fun createApplication() = suspendCoroutine<IMultipleAccountPublicClientApplication> {
        PublicClientApplication.createMultipleAccountPublicClientApplication(context,
            R.raw.msal_prod_config,
            object : IPublicClientApplication.IMultipleAccountApplicationCreatedListener {
                override fun onCreated(application: IMultipleAccountPublicClientApplication) =
                    it.resume(application)

                override fun onError(exception: MsalException) = it.resumeWithException(exception)
            })
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException before any sign-in
     * starts.
     */
    suspend fun requestAccessToken(application: IMultipleAccountPublicClientApplication) =
        suspendCoroutine<String> { cont ->
            val scope = listOf("User.Read")
            application.acquireToken(
                AcquireTokenParameters.Builder().startAuthorizationFromActivity(context as Activity)
                    .withScopes(scope)
                    .withCallback(object : AuthenticationCallback {

                        override fun onSuccess(authenticationResult: IAuthenticationResult?) {
                            // A null result counts as a failure, so the caller gets either a token
                            // or an exception.
                            if (authenticationResult != null) cont.resume(authenticationResult.accessToken)
                            else cont.resumeWithException(
                                IllegalStateException("Msal result is expected but it was null")
                            )
                        }

                        override fun onError(exception: MsalException?) = cont.resumeWithException(
                            exception ?: IllegalStateException(
                                "Msal exception is expected but it was null"
                            )
                        )

                        // This is the same exception type kotlinx.coroutines uses for
                        // cancellation, so callers may treat a dismissed sign-in as a cancelled
                        // coroutine rather than an error.
                        override fun onCancel() = cont.resumeWithException(CancellationException())
                    })
                    .build()
            )
        }


}
