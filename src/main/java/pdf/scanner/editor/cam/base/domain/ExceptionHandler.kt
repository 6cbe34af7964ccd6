/*
 * Maps a thrown error to a Resource.Failure carrying a localized message from StringResources,
 * distinguishing network, HTTP and all other errors; open so subclasses can change the mapping.
 */
package pdf.scanner.editor.cam.base.domain

import java.io.IOException
import pdf.scanner.editor.cam.base.R
import pdf.scanner.editor.cam.base.model.Resource
import retrofit2.HttpException

open class ExceptionHandler {
    open operator fun <T> invoke(
        e: Throwable,
        res: StringResources
    ): Resource.Failure<T> {
        return when (e) {
            is IOException -> {
                // Unlike the other two branches, no cause is attached here.
                Resource.Failure(message = res.getString(R.string.error_no_network))
            }
            is HttpException -> {
                val code = e.code()
                // For example, 404 gives the not-found text, 503 the server text, and 401 or 302
                // fall through to the generic internal-error text.
                val message = when {
                    code == 404 -> res.getString(R.string.error_not_found)
                    code >= 500 -> res.getString(R.string.error_server)
                    else -> res.getString(R.string.toast_error_internal)
                }
                Resource.Failure(message = message, cause = e)
            }
            else -> Resource.Failure(
                message = res.getString(R.string.toast_error_internal),
                cause = e
            )
        }
    }
}
