/*
 * Maps DocumentProvision to and from its JSON string by the value field.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class DocumentProvisionAdapter {
    @ToJson fun toJson(type: DocumentProvision): String {
        return type.value
    }

    /**
     * Matching is exact and case-sensitive, so any other string, such as "Private" or "archived",
     * becomes UNKNOWN, which toJson then writes back as "unknown".
     */
    @FromJson fun fromJson(type: String): DocumentProvision {
        return DocumentProvision.entries.firstOrNull { it.value == type } ?: DocumentProvision.UNKNOWN
    }
}
