/*
 * Assigns this install to one random variant of each of two on/off experiments, stores each draw
 * in a private preferences file, and then starts a remote config fetch. Callers run register at
 * startup. It draws a value only when hasInStorage reports none, so later launches keep the first
 * assignment. valuesChanged and getDeviceToken pass straight through to the remote config and user
 * identity.
 */
package pdf.scanner.editor.cam.engine.test

import android.content.Context
import android.content.SharedPreferences
import com.elrono.show.repository.util.pref.DefaultValuePreference
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.random.Random
import kotlinx.coroutines.flow.Flow
import pdf.scanner.editor.cam.base.RemoteConfig
import pdf.scanner.editor.cam.base.UserIdentity
import pdf.scanner.editor.cam.base.domain.AnalyticsService

@Singleton
class TestingManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val remoteConfig: RemoteConfig,
    private val userIdentity: UserIdentity,
    private val analyticsService: AnalyticsService,
) {

    val valuesChanged: Flow<Unit> = remoteConfig.valuesChanged

    /**
     * Both experiment flags share this one preferences file, so clearing it resets both
     * assignments.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("settings-manager", Context.MODE_PRIVATE)

    private val subscriptionPref =
        DefaultValuePreference(prefs, ":app:exp:new:subscription", defaultValue = false)

    private val newStringsPref =
        DefaultValuePreference(prefs, ":app:exp:new:strings:onboarding", defaultValue = false)

    fun register() {
        // Skipping the draw when a value is stored keeps the variant the same across launches;
        // without this check the variant would change each time the app starts.
        if (subscriptionPref.hasInStorage().not()) {
            subscriptionPref.value = Random.nextBoolean()
        }
        if (newStringsPref.hasInStorage().not()) {
            newStringsPref.value = Random.nextBoolean()
        }
        // Called after both flags are settled, so the fetch starts with the variants already
        // stored.
        initialize()
    }

    suspend fun getDeviceToken(): String {
        return userIdentity.getIdentity()
    }

    fun isFreeAccessed(): Boolean {
        return false
    }

    private fun initialize() {
        remoteConfig.fetchValues()
        remoteConfig.addListener(object : RemoteConfig.DidValuesUpdated {
            override fun didUpdate() {
            }
        })
    }
}
