/*
 * Sends images and documents to a remote backend for OCR and format conversion and returns the
 * results as in-memory byte arrays or parsed DTOs. Requests go out three ways: through the
 * Retrofit interface backendPdfInterface for image OCR, through backendScannerInterface for PDF to
 * DOCX, and as raw requests sent by okHttpFetcher to paths appended to url. Every suspend method
 * moves its work off the caller, onto BackendParallel.DEFAULT_SCHEDULER or, in convertToDocx, onto
 * Dispatchers.IO. A non-2xx status becomes an exception, in some methods carrying the ErrorDto
 * message parsed with the shared moshi instance. import first downloads a URI, may swap in resized
 * image bytes or UTF-8 text, and then streams the PDF result into the caller's output.
 */
package pdf.scanner.editor.cam.pro.backend

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import com.elrono.show.billing.fetcher.ContentFetcher
import com.elrono.show.billing.fetcher.OkHttpFetcher
import com.squareup.moshi.Moshi
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.internal.closeQuietly
import okio.buffer
import okio.sink
import okio.source
import pdf.scanner.editor.cam.pro.backend.dto.ErrorDto
import pdf.scanner.editor.cam.pro.backend.dto.OcrResponseDto
import retrofit2.HttpException

/**
 * url is concatenated directly with paths such as "ocr/document", so it needs a trailing slash to
 * form a valid endpoint.
 */
class BackendManager constructor(
    private val context: Context,
    val url: String,
    val backendPdfInterface: BackendRetrofitInterface,
    private val backendScannerInterface: BackendScannerInterface,
    val okHttpFetcher: OkHttpFetcher,
    private val imageFetcherInterface: BytesImageFetcher
) {
    /**
     * One Moshi instance is shared by all methods to parse ErrorDto bodies and OCR JSON.
     */
    val moshi = Moshi.Builder().build()

    /**
     * Used by import to download URIs, and handed to NonUtf8Interceptor for text re-encoding.
     */
    private val contentFetcher = ContentFetcher(context, okHttpFetcher, BackendParallel.DEFAULT_SCHEDULER)

    /**
     * Languages are joined by their tessName with commas, so two languages with tessNames a and b
     * are sent as "a,b". The image bytes go in as a single octet-stream body.
     */
    suspend fun getOcrResult(lng: List<RecognizingLanguages>, byteArray: ByteArray): OcrResponseDto =
        withContext(BackendParallel.DEFAULT_SCHEDULER) {
            val imgBytes = byteArray.toRequestBody("application/octet-stream".toMediaType())
            backendPdfInterface.getOcrResult(lng.joinToString(",", transform = { it.tessName }), imgBytes)
        }

    /**
     * Each image becomes its own multipart part named "images" with a random UUID .jpg file name,
     * and the array is spread into the vararg call.
     */
    suspend fun getOcrResult(lng: List<RecognizingLanguages>, images: List<ByteArray>): OcrResponseDto =
        withContext(BackendParallel.DEFAULT_SCHEDULER) {
            val imgBytes = images
                .map {
                    MultipartBody.Part.createFormData(
                        "images", UUID.randomUUID().toString() + ".jpg", it.toRequestBody("image/jpeg".toMediaType())
                    )
                }
                .toTypedArray()
            try {
                backendPdfInterface.getOcrResult(lng.joinToString(",", transform = { it.tessName }), *imgBytes)
            } catch (e: Exception) {
                // Only HTTP errors have a body to parse, and it is read with the error
                // adapter. Any other exception is rethrown unchanged.
                if (e is HttpException) {
                    // The non-null assertions mean an HttpException without a response or error
                    // body ends in a NullPointerException instead of the formatted message.
                    val error = e.response()!!.errorBody()
                    throw IllegalStateException("Can\t recognize with error ${moshi.adapter(ErrorDto::class.java).fromJson(error!!.source())?.error}")
                } else {
                    throw e
                }
            }

        }

    /**
     * Scales the bitmap to fit within 1000x1000, encodes it as JPEG at quality 90 and delegates to
     * the byte-array overload.
     */
    suspend fun getOcrResult(lng: List<RecognizingLanguages>, bitmap: Bitmap): OcrResponseDto =
        withContext(BackendParallel.DEFAULT_SCHEDULER) {
            val resize= resize(bitmap, maxWidth = 1000 , maxHeight = 1000)
            val stream = ByteArrayOutputStream()
            resize!!.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // written data.
            stream.close()
            val imgBytes = stream.toByteArray()
            getOcrResult(lng, imgBytes)
        }

    /**
     * Asks pdfDocumentOcrTo for JSON output and parses the whole body, and the final assertion
     * throws if the JSON is literally null.
     */
    suspend fun pdfDocumentOcrToJson(pdfBytes: ByteArray, lng: List<RecognizingLanguages>): OcrResponseDto {
        return moshi.adapter(OcrResponseDto::class.java).fromJson(
            pdfDocumentOcrTo(
                pdfBytes,
                RecognizeFormat.JSON,
                lng
            ).inputStream().source().buffer()
        )!!

    }

    /**
     * The format goes into the query as format.value next to the comma-joined languages, and the
     * whole response body is returned in memory.
     */
    suspend fun pdfDocumentOcrTo(
        docBytes: ByteArray,
        format: RecognizeFormat,
        lng: List<RecognizingLanguages>
    ): ByteArray = withContext(BackendParallel.DEFAULT_SCHEDULER) {
        val pdfBytes = docBytes.toRequestBody("application/pdf".toMediaType())
        val response = okHttpFetcher.request(
            "${url}ocr/document?lng=${lng.joinToString(",", transform = { it.tessName })}&format=${format.value}",
            method = "POST",
            body = pdfBytes,
            accept = "application/pdf",
            null
        )
        // 200..<300 accepts only 2xx statuses, and the response is closed before it is converted
        // so the connection is not leaked.
        if (response.code !in 200..<300) {
            response.closeQuietly()
            throw OkHttpToHttpException.convertToHttpException(response)
        }
        // The nested use blocks close both the response source and the sink even if writeAll
        // throws.
        val stream = ByteArrayOutputStream()
        stream.sink().buffer().use { bufferedSink ->
            val bodySource = response.body!!.source()
            bodySource.use { source -> bufferedSink.writeAll(source); bufferedSink.flush() }
        }
        return@withContext stream.toByteArray()
    }


    /**
     * Sends one JPEG to ocr/docx, and on failure only the status code is reported, not the
     * server's error body.
     */
    suspend fun ocrToDocx(imgBytes: ByteArray, lng: List<RecognizingLanguages>): ByteArray =
        withContext(BackendParallel.DEFAULT_SCHEDULER) {
            val pdfBytes = imgBytes.toRequestBody("image/jpeg".toMediaType())
            val response = okHttpFetcher.request(
                "${url}ocr/docx?lng=${lng.joinToString(",", transform = { it.tessName })}",
                method = "POST",
                body = pdfBytes,
                accept = "image/jpeg",
                null
            )
            if (response.code !in 200..<300) {
                response.closeQuietly()
                throw IllegalStateException("Invalid response code with ${response.code}")
            }
            val stream = ByteArrayOutputStream()
            stream.sink().buffer().use { bufferedSink ->
                val bodySource = response.body!!.source()
                bodySource.use { source -> bufferedSink.writeAll(source); bufferedSink.flush() }
            }
            return@withContext stream.toByteArray()
        }

    /**
     * Same request shape as ocrToDocx but against ocr/pdf, and the result is returned as raw
     * bytes.
     */
    suspend fun ocrToPdf(imgBytes: ByteArray, lng: List<RecognizingLanguages>): ByteArray =
        withContext(BackendParallel.DEFAULT_SCHEDULER) {
            val pdfBytes = imgBytes.toRequestBody("image/jpeg".toMediaType())
            val response = okHttpFetcher.request(
                "${url}ocr/pdf?lng=${lng.joinToString(",", transform = { it.tessName })}",
                method = "POST",
                body = pdfBytes,
                accept = "image/jpeg",
                null
            )
            if (response.code !in 200..<300) {
                response.closeQuietly()
                throw IllegalStateException("Invalid response code with ${response.code}")
            }
            val stream = ByteArrayOutputStream()
            stream.sink().buffer().use { bufferedSink ->
                val bodySource = response.body!!.source()
                bodySource.use { source -> bufferedSink.writeAll(source); bufferedSink.flush() }
            }
            return@withContext stream.toByteArray()
        }

    /**
     * Copies the input through okio into a fresh array, then posts it to the document endpoint.
     * For example, to="docx", title="My scan" and from="txt" give
     * "document?to=docx&title=My%20scan&input=txt".
     */
    suspend fun convert(bytes: ByteArray, to: String = "pdf", from: String?, title: String?): ByteArray =
        withContext(BackendParallel.DEFAULT_SCHEDULER) {
            val from1 = ByteArrayInputStream(bytes)
            val source = from1.source().buffer()
            val stream = ByteArrayOutputStream()

            val bufferedSink = stream.sink().buffer()
            bufferedSink.writeAll(source)
            bufferedSink.flush()
            val docBytes = stream.toByteArray()
            bufferedSink.closeQuietly()
            from1.close()
            val pdfBytes = docBytes.toRequestBody("application/octet-stream".toMediaType())
            // The local url is not yet in scope inside its own initializer, so "${url}" here reads
            // the class property.
            var url = "${url}document?to=$to"
            if (!title.isNullOrEmpty())
                // Only the title is URI-encoded, and from is appended as given.
                url += "&title=${Uri.encode(title)}"
            if (!from.isNullOrEmpty())
                url += "&input=$from"

            val response = okHttpFetcher.request(
                url,
                method = "POST",
                body = pdfBytes,
                accept = "application/octet-stream",
                null
            )
            // On error the body is parsed as ErrorDto, and the finally block closes the response
            // whether parsing succeeds or throws.
            if (response.code !in 200..<300) {
                val body = response.body!!
                try {
                    val error = body.source()
                    throw IllegalStateException("Invalid response code with ${moshi.adapter(ErrorDto::class.java).fromJson(error)!!.error}")
                } finally {
                    (response.closeQuietly())
                }
            }
            val msgStream = ByteArrayOutputStream()
            msgStream.sink().buffer().use { bufferedSink ->
                val bodySource = response.body!!.source()
                bodySource.use { source -> bufferedSink.writeAll(source); bufferedSink.flush() }
            }
            return@withContext msgStream.toByteArray()
        }

    /**
     * Opens the file for writing and closes it after the two-argument import finishes or fails.
     */
    suspend fun import(uri: Uri, to: File): Unit =
        withContext(BackendParallel.DEFAULT_SCHEDULER) {
            to.outputStream().use { import(uri, it) }
        }

    suspend fun import(uri: Uri, toStream: OutputStream) {
        withContext(BackendParallel.DEFAULT_SCHEDULER) {
            // from1 is a var because the text branch below may replace it with a UTF-8 converted
            // download.
            var from1 = contentFetcher.download(uri.toString())
            var type: String?
            type = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                context.contentResolver.getType(uri)
            } else {
                val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                if (fileExtension != null) {
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
                } else null
            }
            var stream = from1.stream
            // For the listed image types the downloaded stream is replaced by resized bytes. If
            // resizing throws, the stack trace is printed and the original download is kept.
            if (
                (
                        type == "image/jpeg"
                                || type == "image/exr"
                                || type == "image/webp"
                                || type == "image/png"
                                || type == "image/vnd.radiance"
                                || MIME_JPEG_2000.contains(type)
                        )
            )
                try {
                    val imgBytes = imageFetcherInterface.getImageResizedBytes(uri)
                    stream = imgBytes.inputStream()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            // For any text/ type the download is closed and replaced by its UTF-8 conversion, and
            // a null result leaves the original stream in use.
            if (type?.contains("text/") == true) {
                val convertToUtf8InputStream =
                    NonUtf8Interceptor(contentFetcher).convertToUtf8InputStream(uri)
                if (convertToUtf8InputStream != null) {
                    from1.close()
                    from1 = convertToUtf8InputStream
                    stream = from1.stream
                }
            }
            // The whole input, whether original, resized or re-encoded, is buffered into memory
            // before upload.
            val from = stream.source().buffer()
            val outStream = ByteArrayOutputStream()

            val bufferedSink = outStream.sink().buffer()
            bufferedSink.writeAll(from)
            bufferedSink.flush()
            val docBytes = outStream.toByteArray()
            bufferedSink.closeQuietly()
            // from1 is closed here even when stream came from the resized image bytes, because the
            // download itself was still open.
            from1.close()
            val pdfBytes = docBytes.toRequestBody("application/octet-stream".toMediaType())
            // import always requests PDF output, whatever the input type.
            val url = "${url}document?to=pdf"

            val response = okHttpFetcher.request(
                url,
                method = "POST",
                body = pdfBytes,
                accept = "application/octet-stream",
                null
            )
            if (response.code !in 200..<300) {
                response.closeQuietly()
                throw IllegalStateException("Invalid response code with ${response.code}")
            }
            // Closing this okio sink also closes toStream, so the caller's stream is closed when
            // import returns.
            val msgStream = toStream.sink().buffer()
            msgStream.use { bufferedSink ->
                val bodySource = response.body!!.source()
                bodySource.use { source -> bufferedSink.writeAll(source); bufferedSink.flush() }
            }
        }

    }

    /**
     * Scales the image to fit inside maxWidth x maxHeight while keeping its aspect ratio, and
     * smaller images are scaled up to reach the box.
     */
    private fun resize(
        image: Bitmap,
        maxWidth: Int,
        maxHeight: Int
    ): Bitmap? {
        // Определяем текущие размеры и пропорции изображения
        val inWidth = image.width
        val inHeight = image.height
        val inRatio = inWidth.toFloat() / inHeight
        val maxRatio = maxWidth.toFloat() / maxHeight
        var finalWidth = maxWidth
        var finalHeight = maxHeight

        // Определяем выходные размеры изображения после маштабирования
        if (maxRatio > inRatio) {
            // With a 1000x1000 box, a 500x1000 image has inRatio 0.5 < 1, so it becomes 500x1000.
            // A 2000x1000 image takes the else branch and becomes 1000x500, and a 400x200 image
            // grows to 1000x500.
            finalHeight = maxHeight
            finalWidth = (inRatio * finalHeight).toInt()
        } else {
            finalWidth = maxWidth
            finalHeight = (finalWidth / inRatio).toInt()
        }

        // Создаем масштабированную копию изображения с учетом результирующих размеров
        val outBitmap = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true)
        return outBitmap
    }

    /**
     * Unlike the other methods, this one goes through the Retrofit scanner interface and runs on
     * Dispatchers.IO.
     */
    suspend fun convertToDocx(pdfBytes: ByteArray): ByteArray {
        return withContext(Dispatchers.IO) {
            val docBytes = pdfBytes.toRequestBody("application/pdf".toMediaType())

            val response = backendScannerInterface.convertToDocx(body = docBytes)

            if (response.code() !in 200..<300) {
                // err stays null if the error body is missing or not a parsable ErrorDto, because
                // that exception is swallowed, and the generic message below is used instead.
                var err: Exception? = null
                try {
                    val error = response.errorBody()!!.source()
                    err = IllegalStateException(
                        moshi.adapter(ErrorDto::class.java).fromJson(error)!!.error
                    )

                } catch (_: Exception) {
                } finally {
                    // Both the body and the error body are closed before throwing, whichever one
                    // the failed response actually holds.
                    response.body()?.closeQuietly()
                    (response.errorBody())?.closeQuietly()
                }
                if (err == null) err = IllegalStateException("Cannot convert PDF to DOCX")
                throw err!!
            }
            // A null success body makes the cast throw, and the catch closes the body before
            // rethrowing any failure from the copy.
            try {
                val stream = ByteArrayOutputStream()
                stream.sink().buffer().use { bufferedSink ->
                    val bodySource = (response.body() as ResponseBody).source()
                    bodySource.use { source -> bufferedSink.writeAll(source); bufferedSink.flush() }
                }
                return@withContext stream.toByteArray()
            } catch (e: Exception) {
                response.body()?.closeQuietly()
                throw e
            }
        }
    }
}
