package pdf.scanner.editor.cam.service.dropbox

import android.content.Context
import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.android.Auth
import com.dropbox.core.oauth.DbxCredential

/**
 * Dropbox sign-in (OAuth 2 with PKCE) through the Dropbox app or browser. The result arrives when
 * the screen that started it resumes: [onResume] returns it once, and null at every other resume.
 */
class DropboxOAuthUtil(
    private val credentialUtil: DropboxCredentialUtil,
    private val appConfig: DropboxAppConfig,
) {
    private var isAwaitingResult = false

    fun startDropboxAuthorizationOAuth2(context: Context) {
        isAwaitingResult = true
        Auth.startOAuth2PKCE(
            context,
            appConfig.appKey,
            DbxRequestConfig(appConfig.clientIdentifier),
            appConfig.scopes
        )
    }

    fun onResume(): DbxCredential? {
        if (!isAwaitingResult) return null
        isAwaitingResult = false
        val credential = Auth.getDbxCredential() ?: return null
        credentialUtil.storeCredentialLocally(credential)
        return credential
    }
}
