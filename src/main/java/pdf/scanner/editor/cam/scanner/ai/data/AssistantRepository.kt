/*
 * Sends a picture, with an optional message, to the assistant backend and streams the outcome as
 * Resource states. sendImageFlow resizes the image, builds multipart parts, calls the remote
 * source and parses the reply into a DetectedObject. A progress ticker runs on the same channel
 * while the request is in flight. The repository keeps the last thread id between calls, so each
 * request carries the thread of the previous response. Errors become Resource values, and a final
 * non-loading state ends the stream after completion or a caught error.
 */
package pdf.scanner.editor.cam.scanner.ai.data

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import pdf.scanner.editor.cam.base.domain.ExceptionHandler
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.isWebsiteExists
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.base.util.getFileMimeType
import pdf.scanner.editor.cam.base.util.getIncrementalProgressJob
import pdf.scanner.editor.cam.pro.backend.BytesImageFetcher
import pdf.scanner.editor.cam.pro.backend.Format
import pdf.scanner.editor.cam.scanner.ai.data.remote.AssistantRemoteDataSource
import pdf.scanner.editor.cam.scanner.ai.data.remote.DetectedObjectParser
import pdf.scanner.editor.cam.scanner.ai.presentation.DetectedObject

class AssistantRepository @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val res: StringResources,
    private val imageFetcher: BytesImageFetcher,
    private val remote: AssistantRemoteDataSource,
) {

    /**
     * Null until the first response arrives; the field is shared mutable state that every later
     * call reads and overwrites.
     */
    private var sessionThreadId: String? = null

    fun sendImageFlow(
        uri: Uri, cropRect: ((w: Int, h: Int) -> Rect)?, message: String?
    ): Flow<Resource<DetectedObject>> = channelFlow {
        send(Resource.Loading(true, 0f))
        coroutineScope {
            // Progress that keeps ticking on the channel while the request runs
            val progressJob = this@channelFlow.getIncrementalProgressJob(45000.0)
            try {
                // The image, optionally cropped from its width and height, is scaled to fit within
                // 384 by 384 before upload.
                val imgBytes = imageFetcher.getImageResizedBytes(
                    uri = uri,
                    cropRect = cropRect,
                    maxWidth = 384,
                    maxHeight = 384
                )

                // When the type cannot be resolved it falls back to JPEG, while the part's file
                // name always ends in .jpg.
                val mime = context.getFileMimeType(uri) ?: Format.JPEG.mime
                val imgReqBody = MultipartBody.Part.createFormData(
                    "image",
                    "${UUID.randomUUID()}.jpg",
                    imgBytes.toRequestBody(mime.toMediaType())
                )

                val textType = "text/plain".toMediaTypeOrNull()
                // A null message or missing thread id yields a null part for getMessage.
                val textContractBody = message?.toRequestBody(textType)
                val threadIdContractBody = sessionThreadId?.toRequestBody(textType)

                val response = remote.getMessage(
                    image = imgReqBody,
                    textContract = textContractBody,
                    threadIdContract = threadIdContractBody
                )

                sessionThreadId = response.threadId

                val parsedObj = DetectedObjectParser(response.message).onJsonCase()
                // Without a link one Success is the whole result, and the finally block still
                // stops the ticker.
                if (parsedObj.url.isNullOrEmpty()) {
                    send(Resource.Success(parsedObj))
                    return@coroutineScope
                }

                // Shown without the link until the website is confirmed to exist
                val websiteAliveCheckCopy = parsedObj.copy(url = null)
                // The ticker stops here so no progress tick lands after the Loading(false, -1f)
                // sent next.
                progressJob.cancel()

                send(Resource.Loading(false, -1f))
                send(Resource.Success(websiteAliveCheckCopy))

                // Only a link that passes the check brings a second Success; otherwise the copy
                // without a link stays the last result.
                if (parsedObj.url.isWebsiteExists()) {
                    send(Resource.Success(parsedObj))
                }
            } finally {
                // Waits for the ticker to end on success, early return or exception, so no tick is
                // sent after the scope exits.
                progressJob.cancelAndJoin()
            }
        }
    }.catch {
        // Any failure in fetching, the request or parsing is mapped to a Resource value instead of
        // ending the collector with an exception.
        emit(ExceptionHandler().invoke(it, res))
    }.onCompletion {
        emit(Resource.Loading(false, -1f))
    }.flowOn(Dispatchers.IO)
}
