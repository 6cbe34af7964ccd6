/*
 * Cache contract whose defaults save nothing and read back null, so implementers override only
 * what they use.
 */
package com.sdk.growthbook.sandbox

import java.io.FileNotFoundException

import kotlinx.serialization.json.JsonElement

interface CachingLayer {
    @Throws(FileNotFoundException::class)
    fun getContent(fileName: String): JsonElement? = null
    fun saveContent(fileName: String, content: JsonElement) = Unit
}
