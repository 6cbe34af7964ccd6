package com.elrono.show.repository.util.pref

/**
 * Converts a value of one type into another.
 */
fun interface Mapper<T, R> {
    fun apply(value: T): R
}
