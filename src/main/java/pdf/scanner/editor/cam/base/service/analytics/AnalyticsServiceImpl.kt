/*
 * Forwards user identity, events, user properties and error reports to Mixpanel, Firebase
 * Analytics, Flurry, Crashlytics and Sentry. register must run first, because it creates the
 * Firebase and Mixpanel instances, builds Flurry and tags every SDK with the id from UserService.
 * Several later methods check isInitialized and skip a provider that is not yet set up. Flurry and
 * Crashlytics calls go out directly. Event maps are turned into a JSONObject for Mixpanel and a
 * Bundle for Firebase.
 */
package pdf.scanner.editor.cam.base.service.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.mixpanel.android.mpmetrics.MixpanelAPI

import dagger.hilt.android.qualifiers.ApplicationContext

import io.sentry.Sentry

import java.util.Locale

import javax.inject.Inject

import org.json.JSONObject

import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.service.UserService

class AnalyticsServiceImpl @Inject constructor(
    @ApplicationContext
    private val context: Context,

    private val userService: UserService
) : AnalyticsService {

    /**
     * Can be read from outside but is assigned only in register. Until then it stays
     * uninitialized.
     */
    lateinit var mixPanel: MixpanelAPI
        private set

    override fun register() {
        // The id stored here is replaced on every SDK when identify is called later.
        val userId = userService.getUserId()

        // Firebase
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)

        // Mixpanel
        mixPanel = MixpanelAPI.getInstance(context.applicationContext, "YOUR_MIXPANEL_TOKEN", true)
        mixPanel.identify(userId)


        // Firebase
        firebaseAnalytics.setUserId(userId)

        // Flurry
        FlurryAgent.Builder()
            .withCaptureUncaughtExceptions(true)
            .withIncludeBackgroundSessionsInMetrics(true)
            .withPerformanceMetrics(FlurryPerformance.ALL)
            .withDataSaleOptOut(false)
            .withLogEnabled(true)
            .withLogLevel(Log.ERROR)
            .build(context.applicationContext, "YOUR_FLURRY_API_KEY")
        FlurryAgent.setUserId(userId)

        // Crashlytics
        Firebase.crashlytics.setUserId(userId)
    }

    override fun identify(userId: String) {
        // Mixpanel
        if (::mixPanel.isInitialized) {
            mixPanel.identify(userId)
        }

        // Firebase
        firebaseAnalytics.setUserId(userId)

        // Flurry
        FlurryAgent.setUserId(userId)

        // Crashlytics
        Firebase.crashlytics.setUserId(userId)
    }

    /**
     * The same JSON becomes Mixpanel super properties, which are attached to every later tracked
     * event, and is also written to the people profile.
     */
    override fun logExperiment(json: JSONObject) {
        mixPanel.registerSuperProperties(json)
        mixPanel.people.set(json)
    }

    override fun logEvent(event: EventPrototypeInterface) {
        val ev = event.getEvent()

        // MixPanel
        if (::mixPanel.isInitialized) {
            mixPanel.track(ev.eventName, JSONObject(ev.properties))
        }

        // Firebase
        if (::firebaseAnalytics.isInitialized) {
            // Event names are normalized for Firebase. For example, "Scan: Done" lowercases to
            // "scan: done", becomes "scan_ done", then "scan__done", and finally "scan_done".
            var name = ev.eventName.lowercase(Locale.getDefault())
            name = name.replace(":", "_").replace(" ", "_").replace("__", "_")
            // The string map is copied key by key into a Bundle by toBundle.
            firebaseAnalytics.logEvent(name, ev.properties.toBundle())
        }

        // Flurry
        FlurryAgent.logEvent(ev.eventName, ev.properties)
    }

    override fun setUserProperties(name: String?, email: String?, avatarUrl: String?) {
        // Mixpanel
        if (::mixPanel.isInitialized) {
            val data = JSONObject()
            // Only non-null arguments are put, so a null leaves the existing profile value as it
            // is. The $-prefixed keys are Mixpanel's special profile fields.
            name?.let { data.put("\$name", it) }
            email?.let { data.put("\$email", it) }
            avatarUrl?.let { data.put("\$avatar", it) }

            mixPanel.people.set(data)
        }
    }

    override fun logProperty(prototypeInterface: PropertyPrototypeInterface) {
        val property = prototypeInterface.getProperty()

        // Mixpanel
        if (::mixPanel.isInitialized) {
            // The map is copied into JSON and applied both as super properties and as people
            // fields, as in logExperiment.
            val data = JSONObject(property.properties)
            mixPanel.registerSuperProperties(data)
            mixPanel.people.set(data)
        }

        // Firebase
        if (::firebaseAnalytics.isInitialized) {
            if (property.properties.isNotEmpty()) {
                for(record in property.properties) {
                    // Firebase user properties take string values, so each value goes through
                    // toString. For example, the Int 3 is sent as "3".
                    firebaseAnalytics.setUserProperty(record.key, record.value.toString())
                }
            }
        }
    }

    override fun logException(e: Throwable) {
        Firebase.crashlytics.recordException(e)
    }

    /**
     * The message is added to the Crashlytics log for the next report and is also sent to Sentry
     * as its own event.
     */
    override fun logExceptionMessage(message: String) {
        Firebase.crashlytics.log(message)
        Sentry.captureMessage(message)
    }

    /**
     * Only Mixpanel's queue is sent immediately. Other providers keep their own schedule.
     */
    override fun flush() {
        if (::mixPanel.isInitialized) {
            mixPanel.flush()
        }
    }

    /**
     * Each entry is stored with putString. The values are non-null String, so every key maps to
     * text.
     */
    private fun Map<String, String>.toBundle(): Bundle {
        return Bundle().apply {
            for (key in keys) {
                this.putString(key, this@toBundle[key])
            }
        }
    }

    /**
     * Assigned in register and read by identify, logEvent and logProperty.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
}
