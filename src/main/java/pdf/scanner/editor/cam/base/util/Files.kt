/*
 * Context and File helpers for files given by URI. For content URIs the display name and MIME type
 * come from the ContentResolver; otherwise they come from the path or the file extension. It also
 * sanitises filenames and deletes directory trees.
 */
package pdf.scanner.editor.cam.base.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.util.UUID

fun Context.getFileName(uri: Uri): String? {
    return when (uri.scheme) {
        "content" -> getContentFileName(uri)
        else -> uri.path?.let { File(it).name }
    }
}

/**
 * Any exception is turned into null rather than propagated, such as a missing DISPLAY_NAME column
 * or an empty cursor that makes getString fail. A null cursor also gives null.
 */
private fun Context.getContentFileName(uri: Uri): String? = runCatching {
    contentResolver.query(uri, null, null, null, null)?.use { cursor ->
        cursor.moveToFirst()
        val columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
        cursor.getString(columnIndex)
    }
}.getOrNull()

/**
 * Replaces | \ ? * < " : > + [ ] / ' with spaces.
 */
fun String.safeFilename(): String =
    this.fold("") { acc, c ->
        acc + when (c) {
            '|', '\\', '?', '*', '<', '"', ':', '>', '+', '[', ']', '/', '\'' -> ' '
            else -> c
        }
    }.ifBlank { UUID.randomUUID().toString() }

fun Context.getFileMimeType(uri: Uri): String? {
    // For non-content schemes the extension is read from the whole URI string, and the function
    // returns null early when there is no extension.
    return when (uri.scheme) {
        "content" -> contentResolver.getType(uri)
        else -> MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            MimeTypeMap.getFileExtensionFromUrl(
                uri.toString()
            ) ?: return null
        )
    }
}

/**
 * Children are deleted before their directory, because a non-empty directory can't be deleted.
 * Failed deletions are ignored.
 */
fun File.deleteRecursively() {
    if (isDirectory)
        listFiles()?.forEach {
            it.deleteRecursively()
        }
    delete()
}
