/*
 * Declares the analytics contract: registration and flushing, user identity and profile
 * properties, and logging of events, properties, exceptions, messages and experiment JSON.
 */
package pdf.scanner.editor.cam.base.domain

import org.json.JSONObject
import pdf.scanner.editor.cam.base.service.analytics.EventPrototypeInterface
import pdf.scanner.editor.cam.base.service.analytics.PropertyPrototypeInterface

interface AnalyticsService {
    fun register()
    fun flush()
    fun setUserProperties(name: String?, email: String?, avatarUrl: String?)
    fun identify(userId: String)
    fun logEvent(event: EventPrototypeInterface)
    fun logProperty(prototypeInterface: PropertyPrototypeInterface)
    fun logException(e: Throwable)
    fun logExceptionMessage(message: String)
    fun logExperiment(json: JSONObject)
}
