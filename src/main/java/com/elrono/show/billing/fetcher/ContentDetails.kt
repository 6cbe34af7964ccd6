/*
 * Holds a content uri with its provider-reported display name and size.
 */
package com.elrono.show.billing.fetcher

import android.net.Uri

class ContentDetails(
    val uri: Uri,
    val displayName: String?,
    val contentLength: Long?
)
