/*
 * Lets Moshi convert AuthProvider to and from its lowercase wire string, mapping any unrecognised
 * string to UNKNOWN instead of failing.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class AuthProviderAdapter {

    @ToJson
    fun toJson(type: AuthProvider): String {
        return type.value
    }

    @FromJson
    fun fromJson(type: String): AuthProvider {
        // Does a linear search over the entries with exact matching, so "Apple" maps to UNKNOWN.
        return AuthProvider.entries.find { it.value == type }
            ?: AuthProvider.UNKNOWN
    }
}
