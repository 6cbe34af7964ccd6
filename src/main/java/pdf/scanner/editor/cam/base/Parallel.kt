/*
 * Holds app-wide thread pools and the coroutine dispatchers built on them: an eight-thread general
 * pool, a four-thread PDF pool, and single-thread executors for PDF rendering, analysis and
 * capture. Each single-thread executor runs its tasks one at a time, in the order they were
 * submitted. getCurrentThreadInfo formats the current thread as name(id).
 */
package pdf.scanner.editor.cam.base

import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher

object Parallel {
    val DEFAULT_BACKGROUND = Executors.newFixedThreadPool(8)
    val DEFAULT_BACKGROUND_DISPATCHER = DEFAULT_BACKGROUND.asCoroutineDispatcher()

    val PDF_BACKGROUND = Executors.newFixedThreadPool(4)
    val PDF_DISPATCHER = PDF_BACKGROUND.asCoroutineDispatcher()

    val PDF_RENDER_THREAD = Executors.newSingleThreadExecutor()
    val PDF_RENDER_DISPATCHER = PDF_RENDER_THREAD.asCoroutineDispatcher()

    val ANALYZER_EXECUTOR = Executors.newSingleThreadExecutor()
    val ANALYZER_DISPATCHER = ANALYZER_EXECUTOR.asCoroutineDispatcher()

    val CAPTURE_EXECUTOR = Executors.newSingleThreadExecutor()
    val CAPTURE_DISPATCHER = CAPTURE_EXECUTOR.asCoroutineDispatcher()

    fun getCurrentThreadInfo(): String {
        val thread = Thread.currentThread()
        return "${thread.name}(${thread.id})"
    }
}
