/*
 * Backs the app's RemoteConfig with Firebase Remote Config. fetchValues sets a 24-hour minimum
 * fetch interval and XML defaults, then starts an asynchronous fetch-and-activate. Listeners are
 * notified at once and again after a successful fetch, when valuesChanged also emits. The getters
 * read the active values.
 */
package pdf.scanner.editor.cam.engine

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.RemoteConfig

class GmsRemoteConfig : RemoteConfig() {

    /**
     * With no replay and one buffer slot that drops the oldest, tryEmit never fails, but late
     * subscribers miss earlier emissions.
     */
    override val valuesChanged: MutableSharedFlow<Unit> =
        MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST)

    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    override fun fetchValues() {
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = TimeUnit.HOURS.toSeconds(24L)
        }

        remoteConfig.setConfigSettingsAsync(configSettings)

        remoteConfig.setDefaultsAsync(R.xml.remote_config_default_gms)

        remoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    notifyListeners()
                    valuesChanged.tryEmit(Unit)
                }
            }

        // This runs before the async fetch completes, so listeners first see the values active
        // now.
        notifyListeners()
    }

    override fun getBoolean(key: String): Boolean {
        return remoteConfig.getBoolean(key)
    }

    override fun getString(key: String): String {
        return remoteConfig.getString(key)
    }
}
