package com.ralberex.qrcode.engine.util

import java.net.URLDecoder

/**
 * Reads an opaque uri such as "sms:+123?body=Hi" or "tel:+123", which android.net.Uri won't give
 * query parameters for: scheme is the part before the first ':', opaquePart the part after it up
 * to '?', and the query is what follows '?'.
 */
class UnhierarchicalUri(uri: String) {

    val scheme: String? = uri.substringBefore(':', "").ifEmpty { null }

    val opaquePart: String? = if (scheme == null) null else uri.substringAfter(':').substringBefore('?').ifEmpty { null }

    private val query: String = uri.substringAfter('?', "")

    fun getQueryParameter(name: String): String? = query.split('&')
        .map { it.split('=', limit = 2) }
        .firstOrNull { it[0] == name }
        ?.let { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }
}
