/*
 * Maps stored PDFs, temporary files and signature images to files under the app's private files
 * directory. It also copies content between those files, content URIs and the shared media store.
 * getFile(PdfEntity) chooses the "pdfs" folder for entities with a positive id and the "tmp"
 * folder otherwise, and write, delete and export(PdfEntity) all act on the file that rule selects.
 * The helpers that hand out new files create their folder first and give most files random UUID
 * names, so separate calls get separate files. clearTmp deletes the files in "tmp", so files from
 * the tmp helpers and getTempImageUri last only until it runs.
 */
package pdf.scanner.editor.cam.engine.pdf

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore

import androidx.core.content.FileProvider

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File
import java.io.InputStream
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.internal.closeQuietly

import okio.buffer
import okio.sink
import okio.source

import pdf.scanner.editor.storage.entity.PdfEntity

class PdfFilesManager @Inject constructor(
    @ApplicationContext val context: Context,
) {
    /**
     * Opens the descriptor read-only, and the caller owns it and must close it. A null result from
     * the resolver becomes an IllegalStateException.
     */
    fun getFD(uri: Uri): ParcelFileDescriptor {
        return context.contentResolver.openFileDescriptor(uri, "r")
            ?: throw IllegalStateException("Can\t open PFD for $uri")
    }

    /**
     * The caller owns the returned stream and must close it. A null result from the resolver is
     * turned into an IllegalStateException.
     */
    fun getStream(uri: Uri): InputStream {
        return context.contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("Can\t open Uri for $uri")
    }

    /**
     * This is recomputed on each access and, unlike the helpers below, never creates the folder.
     */
    val tmpDir: File
        get() {
            return File(context.filesDir, TMP_DIR)
        }

    /**
     * The name is used as given under "pdfs". The folder is created if needed, but the file itself
     * is not.
     */
    fun getFile(file: String): File {
        var dir = File(context.filesDir, PDF_DIR)
        if (!dir.exists())
            dir.mkdirs()
        return File(dir, file)
    }

    /**
     * A positive id selects the permanent folder, while an id of 0 or below resolves realFileName
     * inside "tmp" instead.
     */
    fun getFile(pdf: PdfEntity): File {
        val id = pdf.id
        val realFileName = pdf.realFileName
        return if (id > 0L) {
            getFile(realFileName)
        } else {
            tmpPdfFile(realFileName)
        }
    }

    fun tmpPdfFile(): File {
        var dir = File(context.filesDir, TMP_DIR)
        if (!dir.exists())
            dir.mkdirs()
        return File(dir, "${UUID.randomUUID()}.pdf")
    }

    /**
     * The name is kept exactly as passed, with no extension added, unlike tmpPNGFile.
     */
    fun tmpPdfFile(named: String): File {
        var dir = File(context.filesDir, TMP_DIR)
        if (!dir.exists())
            dir.mkdirs()
        return File(dir, named)
    }
    fun tmpImgFile(): File {
        var dir = File(context.filesDir, TMP_DIR)
        if (!dir.exists())
            dir.mkdirs()
        return File(dir, "${UUID.randomUUID()}.jpg")
    }

    fun signImgFile(): File {
        var dir = File(context.filesDir, SGN_DIR)
        if (!dir.exists())
            dir.mkdirs()
        return File(dir, "${UUID.randomUUID()}.jpg")
    }

    fun tmpPNGFile(named: String): File {
        var dir = File(context.filesDir, TMP_DIR)
        if (!dir.exists())
            dir.mkdirs()
        return File(dir, "$named.png")
    }

    /**
     * Copies the entity's file into toUri on the IO dispatcher. The input is closed in the outer
     * finally and the output in the inner one, so both are released even if the copy throws.
     */
    suspend fun write(
        pdf: PdfEntity, toUri: Uri
    ) {
        withContext(Dispatchers.IO) {
            val inStrm =
                context.contentResolver.openInputStream(Uri.fromFile(getFile(pdf)))!!
            try {
                val outStrm = context.contentResolver.openOutputStream(toUri)!!
                val outBuffered = outStrm.sink().buffer()
                try {
                    outBuffered.writeAll(inStrm.source().buffer())
                    outBuffered.flush()
                } finally {
                    outBuffered.close()
                }
            } finally {
                inStrm.close()
            }
        }
    }

    /**
     * A missing file is silently ignored, and the result of delete is not checked.
     */
    fun delete(pdfEntity: PdfEntity) {
        val file = getFile(pdfEntity)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * getUriForFile needs a FileProvider whose authority equals the package name and whose paths
     * cover the "tmp" folder.
     */
    fun getTempImageUri(): Uri {
        val tempFile = tmpImgFile()
        return FileProvider.getUriForFile(context, context.packageName, tempFile)
    }

    /**
     * Inserts a new media store row and then streams inputStream into it. If any step after the
     * insert fails, the row is deleted and the exception is rethrown. inputStream is always closed
     * here, so ownership passes to this method. RELATIVE_PATH is set only on Android 10 and later,
     * for example "Pictures/Scanner". On older versions the store's own default location applies.
     */
    fun export(
        inputStream: InputStream,
        displayName: String,
        mimeType: String = "image/jpeg",
        dir: String = Environment.DIRECTORY_PICTURES,
        savingUri: Uri = MediaStore.Files.getContentUri("external")
    ): Uri {
        val contentResolver: ContentResolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis())
            put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis())
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, "$dir/Scanner")
            }
        }
        val uri = contentResolver.insert(savingUri, contentValues)
            ?: throw IllegalStateException("Can't create external Uri")
        try {
            val outputStream = contentResolver.openOutputStream(uri)
                ?: throw IllegalStateException("Can't open output stream")
            val inputSource = inputStream.source().buffer()
            val outputSink = outputStream.sink().buffer()
            try {
                outputSink.writeAll(inputSource)
                outputSink.flush()
            } finally {
                outputSink.closeQuietly()
            }
        } catch (e: Exception) {
            // runCatching keeps a failed cleanup from hiding the original exception.
            runCatching { contentResolver.delete(uri, null, null) }
            throw e
        } finally {
            inputStream.closeQuietly()
        }

        return uri
    }

    /**
     * Uses the default savingUri. The opened stream is handed to the overload above, which closes
     * it.
     */
    fun export(
        uri: Uri,
        displayName: String,
        mimeType: String = "image/jpeg",
        dir: String = Environment.DIRECTORY_PICTURES
    ): Uri {
        val inputStream = context.contentResolver.openInputStream(uri)
        return export(inputStream!!, displayName, mimeType, dir)
    }

    /**
     * Publishes the entity's current file under "Documents/Scanner", using pdf.name as the display
     * name and the PDF mime type.
     */
    fun export(pdf: PdfEntity): Uri {
        return export(
            uri = Uri.fromFile(this@PdfFilesManager.getFile(pdf)),
            displayName = pdf.name,
            mimeType = "application/pdf",
            dir = Environment.DIRECTORY_DOCUMENTS
        )
    }

    /**
     * The work is fire-and-forget on GlobalScope, so this returns before anything is deleted, and
     * errors are swallowed. The folder is created if it is absent, so listFiles sees an existing
     * directory.
     */
    fun clearTmp() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                File(context.filesDir, TMP_DIR).run {
                    if (!exists()) {
                        mkdirs()
                    }
                    listFiles()?.forEach {
                        it.delete()
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    companion object {
        private const val PDF_DIR = "pdfs"
        private const val TMP_DIR = "tmp"
        private const val SGN_DIR = "sgns"
    }
}
