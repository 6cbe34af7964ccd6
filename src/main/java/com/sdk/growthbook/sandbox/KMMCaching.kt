/*
 * Typed wrappers over CachingLayer that convert values to and from JsonElement with a default Json
 * instance; a missing entry (null content) reads back as null instead of being decoded.
 */
package com.sdk.growthbook.sandbox

import java.io.FileNotFoundException

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

@Throws(FileNotFoundException::class)
inline fun <reified T> CachingLayer.getData(fileName: String): T? = this.getContent(fileName)?.let { Json {}.decodeFromJsonElement<T>(it) }

inline fun <reified T> CachingLayer.putData(fileName: String, content: T) {
    val jsonContent = Json {}.encodeToJsonElement(content)
    saveContent(fileName, jsonContent)
}
