package com.elrono.show.repository.util

import java.util.Locale

/**
 * Lowercases each word, then titlecases its first char: "hELLO wORLD" gives "Hello World". Only
 * single spaces split words.
 */
fun String.capitalizeWords(): String {
    return split(" ").map { word ->
        word.lowercase(Locale.getDefault()).replaceFirstChar { char ->
            if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString()
        }
    }.joinToString(" ")
}

/**
 * The same for callers that pass the text as an argument; the JVM name keeps it apart from the
 * extension.
 */
@JvmName("capitalizeWordsOf")
fun capitalizeWords(text: String): String = text.capitalizeWords()
