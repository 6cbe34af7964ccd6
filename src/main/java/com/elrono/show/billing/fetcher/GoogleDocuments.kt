package com.elrono.show.billing.fetcher

import android.net.Uri

/**
 * A document that Google Photos hands out through its content provider.
 */
val Uri.isGooglePhotosDocument: Boolean
    get() = authority == "com.google.android.apps.photos.content"

/**
 * A document that Google Drive (Docs) hands out through its storage provider.
 */
val Uri.isGoogleDocsDocument: Boolean
    get() = authority?.startsWith("com.google.android.apps.docs.storage") == true
