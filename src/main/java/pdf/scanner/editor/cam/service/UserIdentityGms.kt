/*
 * Supplies a user identity and a push messaging token from Firebase. The identity is the Firebase
 * Installations token, cached in memory after the first fetch. If that fetch fails, a random UUID
 * stored in shared preferences is used instead. A mutex makes concurrent callers wait for a single
 * fetch.
 */
package pdf.scanner.editor.cam.service

import android.content.Context
import com.elrono.show.repository.util.pref.DefaultValuePreference
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import pdf.scanner.editor.cam.base.UserIdentity

class UserIdentityGms(
    private val context: Context
) : UserIdentity() {

    /**
     * Serialises getIdentity, so only the first caller fetches and later callers read the cached
     * userUuid.
     */
    private val mutex = Mutex()

    private val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    private val tokenPrefs = DefaultValuePreference(
        sharedPreferences = prefs,
        observeKey = ":app:token:prefs",
        defaultValue = ""
    )

    /**
     * Stays null until the first getIdentity call completes, and is kept only in memory.
     */
    private var userUuid: String? = null

    /**
     * The lock is held while the fetch is suspended, so waiting callers never start a second
     * request.
     */
    override suspend fun getIdentity(): String = withContext(Dispatchers.Main) {
        mutex.withLock {
            userUuid ?: kotlin.run {
                val token = getUserToken()
                userUuid = token
                token
            }
        }
    }

    /**
     * Suspends until the messaging token task finishes, and rethrows any failure to the caller.
     */
    override suspend fun getMessagingToken(): String {
        return suspendCoroutine { continuation ->
            Firebase.messaging.token
                .addOnSuccessListener {
                    continuation.resume(it)
                }
                .addOnFailureListener {
                    continuation.resumeWithException(it)
                }
        }
    }

    private suspend fun getUserToken(): String {
        return suspendCoroutine { continuation ->
            FirebaseInstallations
                .getInstance()
                .getToken(false)
                .addOnSuccessListener {
                    continuation.resume(it.token)
                }
                .addOnFailureListener {
                    // Fall back to a locally stored random id when the installation token is unavailable
                    if (tokenPrefs.value.isEmpty()) {
                        // The UUID is generated once and stored, so later failures return the same
                        // id.
                        tokenPrefs.value = UUID.randomUUID().toString()
                    }
                    continuation.resume(tokenPrefs.value)
                }
        }
    }
}
