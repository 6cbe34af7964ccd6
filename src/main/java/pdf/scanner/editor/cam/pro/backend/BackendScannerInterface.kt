package pdf.scanner.editor.cam.pro.backend

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming

interface BackendScannerInterface {

    /** Converts the PDF [body] to a DOCX document; an error answers with an ErrorDto body. */
    @Streaming
    @POST("convert/docx")
    suspend fun convertToDocx(@Body body: RequestBody): Response<ResponseBody>
}
