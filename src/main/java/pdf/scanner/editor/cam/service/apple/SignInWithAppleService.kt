/*
 * Opens Apple's authorization page with the request that show builds, waits in a WebView dialog
 * for a navigation to the redirect URI, and turns that redirect into one SignInWithAppleResult.
 * The dialog reports either the redirect or null to parse, and only parse calls callback. The
 * dialog's finish drops its handler before calling it, so a redirect and the dismiss it causes
 * produce a single result.
 */
package pdf.scanner.editor.cam.service.apple

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.squareup.moshi.Moshi

/**
 * Sign in with Apple through Apple's web page, shown in a dialog. Apple sends the browser back to
 * the redirect URI with the result in its query; [callback] gets it once, or Cancel when the
 * dialog is closed first.
 */
class SignInWithAppleService(
    private val fragmentManager: FragmentManager,
    private val state: String,
    private val configuration: SignInWithAppleConfiguration,
    private val callback: (SignInWithAppleResult) -> Unit,
) {
    fun show() {
        // response_mode=query makes Apple put code, id_token, state and user in the redirect's
        // query string, which is where parse reads them; the state sent here comes back and is
        // compared there.
        val url = Uri.parse("https://appleid.apple.com/auth/authorize").buildUpon()
            .appendQueryParameter("response_type", "code id_token")
            .appendQueryParameter("response_mode", "query")
            .appendQueryParameter("client_id", configuration.clientId)
            .appendQueryParameter("redirect_uri", configuration.redirectUri)
            .appendQueryParameter("scope", configuration.scope)
            .appendQueryParameter("state", state)
            .build()
            .toString()
        val dialog = SignInWebViewDialogFragment()
        // start has to run before show, because onCreateView reads the url field; without it no
        // page loads.
        dialog.start(url) { redirect -> parse(redirect) }
        dialog.show(fragmentManager, "SignInWithApple")
    }

    private fun parse(redirect: Uri?): SignInWithAppleResult {
        // A null redirect means the dialog closed before it reached the redirect URI.
        redirect ?: return SignInWithAppleResult.Cancel.also(callback)
        val error = redirect.getQueryParameter("error")
        val code = redirect.getQueryParameter("code")
        val idToken = redirect.getQueryParameter("id_token")
        return when {
            // Errors are checked before state, so an error redirect never reaches the state
            // comparison; Apple's user-cancel error becomes Cancel rather than Failure.
            error == "user_cancelled_authorize" -> SignInWithAppleResult.Cancel
            error != null -> SignInWithAppleResult.Failure(IllegalStateException(error))
            redirect.getQueryParameter("state") != state ->
                SignInWithAppleResult.Failure(IllegalStateException("State does not match"))
            code == null || idToken == null ->
                SignInWithAppleResult.Failure(IllegalStateException("No code in the response"))
            else -> try {
                // Apple sends the user's name and e-mail only on the first sign-in.
                val user = redirect.getQueryParameter("user")?.let {
                    // If fromJson returns null, the empty user is used as well; malformed JSON
                    // throws, and the catch below turns that into Failure.
                    Moshi.Builder().build().adapter(SignInWithAppleResult.User::class.java).fromJson(it)
                } ?: SignInWithAppleResult.User(name = null, email = "")
                SignInWithAppleResult.Success(code, idToken, user)
            } catch (e: Exception) {
                SignInWithAppleResult.Failure(e)
            }
        }.also(callback)
    }

    /** A WebView that reports the first page it is sent to under the redirect URI, or null when closed. */
    class SignInWebViewDialogFragment : DialogFragment() {
        /**
         * Both fields are set only by start. When either is null, onCreateView loads no page and
         * finish does nothing.
         */
        private var url: String? = null
        private var onRedirect: ((Uri?) -> Unit)? = null

        fun start(url: String, onRedirect: (Uri?) -> Unit) {
            this.url = url
            this.onRedirect = onRedirect
        }

        private fun finish(redirect: Uri?) {
            // Clearing the handler first turns every later call into a no-op, so neither onDismiss
            // after a redirect nor a second matching navigation can report again.
            val handler = onRedirect ?: return
            onRedirect = null
            handler(redirect)
            dismissAllowingStateLoss()
        }

        @SuppressLint("SetJavaScriptEnabled")
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // The prefix is read back out of the authorize URL's own redirect_uri parameter. If
            // that parameter is missing, the prefix is empty and no navigation is ever
            // intercepted.
            val redirectPrefix = Uri.parse(url).getQueryParameter("redirect_uri").orEmpty()
            return WebView(requireContext()).apply {
                settings.javaScriptEnabled = true
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        // Returning true stops the WebView from loading the redirect page; every
                        // other URL loads normally.
                        if (redirectPrefix.isEmpty() || !request.url.toString().startsWith(redirectPrefix)) return false
                        finish(request.url)
                        return true
                    }
                }
                this@SignInWebViewDialogFragment.url?.let { loadUrl(it) }
            }
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            // This also runs after finish's own dismissAllowingStateLoss, when the handler is
            // already null.
            finish(null)
        }
    }
}
