/*
 * Declares the two suspending HTTP calls to the assistant service. One sends a JSON text request
 * and the other a multipart image upload, and both return the same reply type.
 */
package pdf.scanner.editor.cam.scanner.ai.data.remote

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface AssistantRemoteDataSource {

    @POST("assist/message")
    suspend fun getMessage(
        @Body request: AssistantRequest
    ): AssistantResponse

    @Multipart
    @POST("assist/image")
    suspend fun getMessage(
        @Part image: MultipartBody.Part,
        @Part("message") textContract: RequestBody?,
        @Part("threadId") threadIdContract: RequestBody?
    ): AssistantResponse
}
