/*
 * Serializable record of country, region and continent, any of which may be null.
 */
package pdf.scanner.editor.cam.engine.region

import kotlinx.serialization.Serializable

@Serializable
data class WhoAmiDto(
    val country: String?,
    val region: String?,
    val continent: String?
)
