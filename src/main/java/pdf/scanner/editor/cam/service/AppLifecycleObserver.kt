/*
 * Starts a background server sync whenever the observed lifecycle stops, but only while the user
 * service holds a non-null access token.
 */
package pdf.scanner.editor.cam.service

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.work.ExistingWorkPolicy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import pdf.scanner.editor.cam.base.service.UserService

@Singleton
class AppLifecycleObserver @Inject constructor(
    @ApplicationContext private val context: Context,
    private val userService: UserService,
) : DefaultLifecycleObserver {

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        if (userService.accessToken.value != null) {
            // KEEP leaves any sync already queued or running untouched, so repeated stops never
            // stack extra requests.
            launchSynchronization(context, false, ExistingWorkPolicy.KEEP)
        }
    }
}
