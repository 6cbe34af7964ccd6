/*
 * Saves one Dropbox credential as text under a single key of the private "dropbox" preferences
 * file and reads it back; each store overwrites the last.
 */
package pdf.scanner.editor.cam.service.dropbox

import android.content.Context
import com.dropbox.core.oauth.DbxCredential

/**
 * Keeps the Dropbox credential of the last sign-in in the app's preferences.
 */
class DropboxCredentialUtil(context: Context) {
    private val prefs = context.getSharedPreferences("dropbox", Context.MODE_PRIVATE)

    /**
     * Returns null when nothing is stored or when the stored text no longer parses.
     */
    fun readCredentialLocally(): DbxCredential? =
        prefs.getString(CREDENTIAL, null)?.let { runCatching { DbxCredential.Reader.readFully(it) }.getOrNull() }

    fun storeCredentialLocally(credential: DbxCredential) {
        prefs.edit().putString(CREDENTIAL, DbxCredential.Writer.writeToString(credential)).apply()
    }

    private companion object {
        const val CREDENTIAL = "credential"
    }
}
