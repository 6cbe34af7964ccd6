// Stand-in for Google's Sign in with Google library (com.google.android.libraries.identity.googleid; served, but it only runs through
// Credential Manager's Play services provider, see androidx/credentials/CredentialManager.kt): the Google ID option and the ID token
// credential, whose token is an unsigned JWT naming the server client, the account and its e-mail.
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import android.util.Base64
import androidx.credentials.CredentialOption
import androidx.credentials.CustomCredential
import org.json.JSONObject

class GetGoogleIdOption private constructor(
    val serverClientId: String,
    val filterByAuthorizedAccounts: Boolean,
    val nonce: String?,
) : CredentialOption(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, Bundle().apply {
    putString("server_client_id", serverClientId)
    putBoolean("filter_by_authorized_accounts", filterByAuthorizedAccounts)
    putString("nonce", nonce)
}) {
    class Builder {
        private var serverClientId = ""
        private var filterByAuthorizedAccounts = true
        private var nonce: String? = null

        fun setServerClientId(serverClientId: String) = apply { this.serverClientId = serverClientId }
        fun setFilterByAuthorizedAccounts(filterByAuthorizedAccounts: Boolean) =
            apply { this.filterByAuthorizedAccounts = filterByAuthorizedAccounts }

        fun setNonce(nonce: String?) = apply { this.nonce = nonce }

        fun build(): GetGoogleIdOption {
            require(serverClientId.isNotEmpty()) { "serverClientId should not be empty" }
            return GetGoogleIdOption(serverClientId, filterByAuthorizedAccounts, nonce)
        }
    }
}

/**
 * Unlike the library's credential, which also carries given and family name, profile picture and
 * phone number, this one holds only the id, the token and the display name.
 */
class GoogleIdTokenCredential private constructor(
    val id: String,
    val idToken: String,
    val displayName: String?,
    data: Bundle,
) : CustomCredential(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data) {
    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        private const val KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID"
        private const val KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN"
        private const val KEY_DISPLAY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME"

        @JvmStatic
        fun createFrom(data: Bundle): GoogleIdTokenCredential {
            val id = data.getString(KEY_ID)
            val idToken = data.getString(KEY_ID_TOKEN)
            if (id == null || idToken == null) {
                throw GoogleIdTokenParsingException(IllegalArgumentException("The bundle holds no Google ID token"))
            }
            return GoogleIdTokenCredential(id, idToken, data.getString(KEY_DISPLAY_NAME), data)
        }

        /**
         * The library has no such method and only parses tokens that Google has signed. This one
         * builds the token on the device, with an alg none header and an empty signature after the
         * last dot, and sets it to expire 3600 seconds after iat.
         */
        internal fun issue(
            serverClientId: String,
            subject: String,
            email: String,
            displayName: String,
            nonce: String?,
        ): GoogleIdTokenCredential {
            val now = System.currentTimeMillis() / 1000
            val claims = JSONObject()
                .put("iss", "https://accounts.google.com")
                .put("aud", serverClientId)
                .put("sub", subject)
                .put("email", email)
                .put("email_verified", true)
                .put("name", displayName)
                .put("iat", now)
                .put("exp", now + 3600)
            if (nonce != null) claims.put("nonce", nonce)
            val token = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(claims.toString()) + "."
            val data = Bundle().apply {
                putString(KEY_ID, email)
                putString(KEY_ID_TOKEN, token)
                putString(KEY_DISPLAY_NAME, displayName)
            }
            return GoogleIdTokenCredential(email, token, displayName, data)
        }

        private fun encode(json: String) = Base64.encodeToString(
            json.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
    }
}

class GoogleIdTokenParsingException(cause: Throwable?) : Exception(cause)
