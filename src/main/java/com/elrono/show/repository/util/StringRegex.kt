/*
 * Finds where a regex matches in text and applies Android spans over the first match. Overloads
 * taking text compile it as a regex, so special characters act as regex syntax, and no match gives
 * a null range that skips the span.
 */
package com.elrono.show.repository.util

import android.text.Spannable
import android.text.SpannableString
import android.util.Range
import java.util.regex.Pattern
import kotlin.text.Regex

fun String.ranges(of: Regex): List<Range<Int>> {
    val ranges = mutableListOf<Range<Int>>()
    val matches = of.findAll(this)

    matches.forEach {
        // The upper bound is the inclusive last index, unlike range below, which uses the
        // exclusive end: for "bc" in "abcd" this gives [1, 2] and range gives [1, 3].
        val range = Range.create(it.range.first, it.range.last)
        ranges.add(range)
    }

    return ranges
}

fun String.range(of: Regex): Range<Int>? = range(of.toPattern())

fun String.range(of: Pattern): Range<Int>? {
    var range: Range<Int>? = null
    val matcher = of.matcher(this)

    if (matcher.find()) {
        range = Range.create(matcher.start(), matcher.end())
    }

    return range
}

fun SpannableString.range(of: Pattern): Range<Int>? = toString().range(of)
fun SpannableString.range(of: Regex): Range<Int>? = toString().range(of)

fun SpannableString.setSpan(span: Any, onText: String) = setSpan(span, range(Regex(onText)))
fun SpannableString.setSpan(span: Any, range: Range<Int>?) {
    if (range != null) {
        setSpan(span, range.lower, range.upper, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

fun SpannableString.setSpans(spans: List<Any>, onText: String) = setSpans(spans, range(Regex(onText)))
fun SpannableString.setSpans(spans: List<Any>, range: Range<Int>?) = spans.forEach { setSpan(it, range) }
