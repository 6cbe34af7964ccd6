/*
 * Coroutine context element under CoroutineExceptionHandler.Key; a scope holding it passes
 * uncaught coroutine exceptions here instead of to the default handling.
 */
package pdf.scanner.editor.cam.engine

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class UploadExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    // Exceptions from the upload coroutines are ignored.
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}
