/*
 * Holds a bundle entitlement with its service level and dates; the annotation requests a generated
 * Moshi adapter.
 */
package pdf.scanner.editor.cam.pro.backend.dto

import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class UserBundleEntitlement(
    val serviceLevel: String,
    val validBefore: Date,
    val createdAt: Date,
    val bundleId: String
)
