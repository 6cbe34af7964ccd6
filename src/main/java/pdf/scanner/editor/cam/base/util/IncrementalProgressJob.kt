@file:JvmName("IncrementalProgressKt")

package pdf.scanner.editor.cam.base.util

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope
import pdf.scanner.editor.cam.base.model.Resource

/**
 * Launches a job that sends [Resource.Loading] with a growing progress every [incrementStep] milliseconds
 * while the scope is active.
 */
fun <T> ProducerScope<Resource<T>>.getIncrementalProgressJob(
    totalCount: Double = 99 * 1000.0,
    incrementStep: Long = 500
): Job = launch {
    // The step in ms doubles as the count increment: the defaults reach full progress after 198
    // ticks, about 99 s.
    val incrementalProgress = IncrementalProgress(totalCount, incrementStep.toDouble())
    while (!isActive)
        return@launch
    // The first value is sent only after one step's delay.
    delay(incrementStep)
    while (true) {
        val progress = incrementalProgress.getProgress()
        send(Resource.Loading(true, progress))
        while (!isActive)
            return@launch
        delay(incrementStep)
    }
}
