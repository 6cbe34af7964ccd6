/*
 * Holds the API keys, host address and boolean feature identifiers decoded from a serialized
 * configuration.
 */
package pdf.scanner.editor.cam.base.service.growthbook

import kotlinx.serialization.Serializable

@Serializable
data class GrowthBookConfig(
    val productionKey: String,
    val devKey: String,
    val hostUrl: String,
    val boolIdentifiers: List<String>
)
