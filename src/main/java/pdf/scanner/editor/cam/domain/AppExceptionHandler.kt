/*
 * Turns a thrown error into a failure result with a message for the user. Both password exception
 * types get the same invalid-password string. Every other exception goes to the base handler's
 * mapping.
 */
package pdf.scanner.editor.cam.domain

import com.itextpdf.kernel.exceptions.BadPasswordException
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.domain.ExceptionHandler
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.engine.InvalidPasswordException

class AppExceptionHandler() : ExceptionHandler() {
    override fun <T> invoke(e: Throwable, res: StringResources): Resource.Failure<T> {
        // The two password branches are identical and both keep the original exception as the
        // cause. The else branch leaves all other errors to the parent's default handling.
        return when (e) {
            is InvalidPasswordException -> {
                Resource.Failure(
                    message = res.getString(R.string.toast_error_invalid_pwd), cause = e
                )
            }
            is BadPasswordException -> {
                Resource.Failure(
                    message = res.getString(R.string.toast_error_invalid_pwd), cause = e
                )
            }
            else -> super.invoke(e, res)
        }
    }
}
