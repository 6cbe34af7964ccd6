// Stand-in for androidx.credentials (Credential Manager; served, but under Robolectric no credential provider answers and getCredential
// never returns). The stand-in plays the device's Google account provider: asked for a Google ID token (GetGoogleIdOption) it answers
// with a credential for the device's account; for any other option it finds no credential.
package androidx.credentials

import android.content.Context
import android.os.Bundle
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

interface CredentialManager {
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse

    companion object {
        @JvmStatic
        fun create(context: Context): CredentialManager = DeviceAccountCredentialManager(context.applicationContext)
    }
}

abstract class CredentialOption(val type: String, val requestData: Bundle)

class GetCredentialRequest(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val options = mutableListOf<CredentialOption>()

        fun addCredentialOption(credentialOption: CredentialOption) = apply { options.add(credentialOption) }

        fun build() = GetCredentialRequest(options.toList())
    }
}

class GetCredentialResponse(val credential: Credential)

abstract class Credential(val type: String, val data: Bundle)

open class CustomCredential(type: String, data: Bundle) : Credential(type, data)

private class DeviceAccountCredentialManager(private val context: Context) : CredentialManager {
    override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        // Unlike the real manager, which asks the device's credential providers and can show UI
        // through the passed context, this ignores that context and serves only the first
        // GetGoogleIdOption; any other request throws NoCredentialException.
        val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
            ?: throw NoCredentialException("No credential provider here serves these options")
        val prefs = this.context.getSharedPreferences("device_google_account", Context.MODE_PRIVATE)
        val authorized = option.serverClientId in prefs.getStringSet("authorized_clients", emptySet()).orEmpty()
        if (option.filterByAuthorizedAccounts && !authorized) {
            throw NoCredentialException("No account has signed in to this app yet")
        }
        // The account id is a random UUID kept in shared preferences, and the e-mail and name
        // below are fixed.
        val accountId = prefs.getString("sub", null) ?: java.util.UUID.randomUUID().toString().also {
            prefs.edit().putString("sub", it).apply()
        }
        prefs.edit().putStringSet(
            "authorized_clients", prefs.getStringSet("authorized_clients", emptySet()).orEmpty() + option.serverClientId
        ).apply()
        return GetCredentialResponse(
            GoogleIdTokenCredential.issue(
                serverClientId = option.serverClientId,
                subject = accountId,
                email = "user@example.com",
                displayName = "Device User",
                nonce = option.nonce,
            )
        )
    }
}
