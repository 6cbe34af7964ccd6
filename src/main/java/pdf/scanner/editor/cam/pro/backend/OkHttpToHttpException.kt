package pdf.scanner.editor.cam.pro.backend

import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.HttpException

object OkHttpToHttpException {
    /**
     * Retrofit's HttpException for a failed OkHttp [response], keeping its status code and
     * message. The body is not read: the response may already be closed.
     */
    fun convertToHttpException(response: Response): HttpException =
        HttpException(retrofit2.Response.error<Any>(ByteArray(0).toResponseBody(null), response))
}
