// Stand-in for the GrowthBook SDK's client (io.growthbook.sdk, not served in a version whose API
// the app calls). It fetches the feature definitions from <hostURL>api/features/<apiKey> (the host
// of the system property scanner.backend.url where set, as the app's other clients) on a
// background thread, keeps them in memory and in a file cache (so the last set is there at the
// next start), and evaluates a feature for the user's attributes: the first rule whose condition
// holds decides; a "force" rule gives its value, an experiment rule puts the user in a variation
// by a stable hash of the experiment key and the user's hash attribute and reports it to the
// tracking callback; with no rule taking effect the feature's defaultValue stands.
package com.sdk.growthbook

import com.sdk.growthbook.model.GBExperiment
import com.sdk.growthbook.model.GBExperimentResult
import com.sdk.growthbook.model.GBFeatureResult
import com.sdk.growthbook.sandbox.CachingLayer
import com.sdk.growthbook.sandbox.getData
import com.sdk.growthbook.sandbox.putData
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonObject

class GrowthBookSDK internal constructor(
    private val apiKey: String,
    private val hostURL: String,
    private val attributes: Map<String, Any>,
    private val trackingCallback: (GBExperiment, GBExperimentResult) -> Unit,
) {

    @Volatile
    private var features: JsonObject = JsonObject(emptyMap())

    private val cache = FileCache(File(System.getProperty("java.io.tmpdir") ?: ".", "growthbook"))

    private val cacheName = "features-$apiKey.json"

    internal fun refresh() {
        runCatching { cache.getData<JsonObject>(cacheName) }.getOrNull()?.let { features = it }
        thread(name = "growthbook-fetch", isDaemon = true) {
            runCatching {
                // The app's backend setting (scanner.backend.url) sends the request to that host instead
                val host = System.getProperty("scanner.backend.url") ?: hostURL
                val connection = URL(host.trimEnd('/') + "/api/features/" + apiKey).openConnection() as HttpURLConnection
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                try {
                    if (connection.responseCode in 200..299) {
                        val body = connection.inputStream.bufferedReader().use { it.readText() }
                        val fetched = Json.parseToJsonElement(body).jsonObject["features"] as? JsonObject
                        if (fetched != null) {
                            features = fetched
                            cache.putData(cacheName, fetched)
                        }
                    }
                } finally {
                    connection.disconnect()
                }
            }
        }
    }

    fun feature(id: String): GBFeatureResult {
        val feature = features[id] as? JsonObject ?: return GBFeatureResult(null)
        val rules = feature["rules"] as? JsonArray ?: JsonArray(emptyList())
        for (rule in rules.filterIsInstance<JsonObject>()) {
            if (!conditionHolds(rule["condition"] as? JsonObject)) continue
            rule["force"]?.let { return GBFeatureResult(it) }
            val variations = rule["variations"] as? JsonArray ?: continue
            val result = runExperiment(rule["key"]?.let { (it as? JsonPrimitive)?.content } ?: id, rule, variations)
            if (result != null) return GBFeatureResult(result)
        }
        return GBFeatureResult(feature["defaultValue"])
    }

    private fun attribute(name: String): JsonElement = when (val value = attributes[name]) {
        null -> JsonNull
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }

    /** Each entry names an attribute and the value it must equal, or {"$in": [...]} / {"$ne": v}. */
    private fun conditionHolds(condition: JsonObject?): Boolean = condition == null || condition.all { (name, expected) ->
        val actual = attribute(name)
        when {
            expected is JsonObject && expected["\$in"] is JsonArray -> (expected["\$in"] as JsonArray).any { same(it, actual) }
            expected is JsonObject && expected["\$ne"] != null -> !same(expected["\$ne"]!!, actual)
            else -> same(expected, actual)
        }
    }

    private fun same(a: JsonElement, b: JsonElement) =
        a == b || (a is JsonPrimitive && b is JsonPrimitive && a.content == b.content)

    private fun runExperiment(key: String, rule: JsonObject, variations: JsonArray): JsonElement? {
        val hashAttribute = (rule["hashAttribute"] as? JsonPrimitive)?.content ?: "id"
        val hashValue = (attribute(hashAttribute) as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
            ?.takeIf { it.isNotEmpty() } ?: return null
        val coverage = (rule["coverage"] as? JsonPrimitive)?.doubleOrNull ?: 1.0
        val weights = (rule["weights"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.doubleOrNull }
            ?.takeIf { it.size == variations.size } ?: List(variations.size) { 1.0 / variations.size }
        val bucket = bucket(key + hashValue)
        if (bucket >= coverage) return null
        var upper = 0.0
        weights.forEachIndexed { index, weight ->
            upper += weight * coverage
            if (bucket < upper) {
                val value = variations[index]
                trackingCallback(GBExperiment(key), GBExperimentResult(value, index, true))
                return value
            }
        }
        return null
    }

    /** A number in [0, 1) that stays the same for the same text. */
    private fun bucket(text: String): Double {
        var hash = 0x811C9DC5.toInt()
        text.forEach { hash = (hash xor it.code) * 0x01000193 }
        return (hash.toLong() and 0xFFFFFFFFL) % 1000 / 1000.0
    }

    /** Keeps each content as a JSON file in the directory. */
    private class FileCache(private val directory: File) : CachingLayer {
        override fun getContent(fileName: String): JsonElement? =
            File(directory, fileName).takeIf { it.exists() }?.let { Json.parseToJsonElement(it.readText()) }

        override fun saveContent(fileName: String, content: JsonElement) {
            directory.mkdirs()
            File(directory, fileName).writeText(content.toString())
        }
    }
}
