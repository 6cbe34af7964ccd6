/*
 * Declares suspend lookups for a user identity and a messaging token. BLACKHOLE answers both with
 * a new random UUID on every call, so repeated calls return different values.
 */
package pdf.scanner.editor.cam.base

import java.util.UUID

abstract class UserIdentity {
    abstract suspend fun getIdentity(): String
    abstract suspend fun getMessagingToken(): String

    companion object {
        val BLACKHOLE = object: UserIdentity() {
            override suspend fun getIdentity() = UUID.randomUUID().toString()
            override suspend fun getMessagingToken() = UUID.randomUUID().toString()
        }
    }
}
