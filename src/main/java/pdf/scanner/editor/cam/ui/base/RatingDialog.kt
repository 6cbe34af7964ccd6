/*
 * Asks the Play in-app review API for a review flow, launches it if the request succeeds, and then
 * calls the optional callback when the flow completes.
 */
package pdf.scanner.editor.cam.ui.base

import androidx.appcompat.app.AppCompatActivity
import com.google.android.play.core.review.ReviewManagerFactory
import java.lang.ref.WeakReference
import timber.log.Timber

fun AppCompatActivity.showAppRatingDialog(isNeedToShowRating: Boolean, maybeShowedCallback: (() ->Unit)? = null) {
    if (!isNeedToShowRating) return

    val weak = WeakReference(this)
    val manager = ReviewManagerFactory.create(applicationContext)
    val request = manager.requestReviewFlow()
    request.addOnCompleteListener { task ->
        if (task.isSuccessful) {
            val activity = weak.get()
            // The request completes asynchronously, so the weak reference lets the activity be
            // released, and a finishing or destroyed activity skips both the launch and the
            // callback.
            if (activity == null || activity.isFinishing || activity.isDestroyed) return@addOnCompleteListener
            val flow = manager.launchReviewFlow(activity, task.result)
            flow.addOnCompleteListener { maybeShowedCallback?.invoke() }
        } else {
            Timber.i(task.exception)
        }
    }
}
