package pdf.scanner.editor.cam.pro.backend

import okhttp3.MultipartBody
import okhttp3.RequestBody
import pdf.scanner.editor.cam.pro.backend.dto.OcrResponseDto
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The backend's OCR calls; [lng] is a comma-separated list of Tesseract language names.
 */
interface BackendRetrofitInterface {

    /** Recognizes the text of one image sent as the raw body. */
    @POST("ocr/image")
    suspend fun getOcrResult(@Query("lng") lng: String, @Body image: RequestBody): OcrResponseDto

    /** Recognizes the text of several images, one form part each, in order. */
    @Multipart
    @POST("ocr/images")
    suspend fun getOcrResult(@Query("lng") lng: String, @Part vararg images: MultipartBody.Part): OcrResponseDto
}
