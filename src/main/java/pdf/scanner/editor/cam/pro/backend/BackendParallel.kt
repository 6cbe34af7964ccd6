package pdf.scanner.editor.cam.pro.backend

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher the backend calls and content downloads run on: the IO pool, limited so that a
 * few large uploads or conversions at once don't take every IO thread.
 */
object BackendParallel {
    val DEFAULT_SCHEDULER: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(4)
}
