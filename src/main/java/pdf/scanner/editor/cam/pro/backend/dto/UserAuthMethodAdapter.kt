/*
 * Maps UserAuthMethodValueType to and from its string value for Moshi; unrecognized strings decode
 * to UNKNOWN instead of failing.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class UserAuthMethodAdapter {
    @ToJson
    fun toJson(type: UserAuthMethodValueType): String {
        return type.value
    }

    @FromJson
    fun fromJson(type: String): UserAuthMethodValueType {
        return UserAuthMethodValueType.entries.firstOrNull { it.value == type }
            ?: UserAuthMethodValueType.UNKNOWN
    }
}
