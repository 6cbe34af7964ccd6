/*
 * Keeps HTML strings in one in-memory map under keys from uuidv4; get throws if the key was never
 * pushed or has been released.
 */
package pdf.scanner.editor.cam.engine.html

import javax.inject.Inject
import javax.inject.Singleton
import pdf.scanner.editor.cam.tools.uuidv4

@Singleton
class HtmlSession @Inject constructor() {
    private val sessions = hashMapOf<String, String>()
    fun pushNew(html: String) = uuidv4().also { sessions[it] = html }
    fun get(uuid: String) = sessions[uuid]!!
    fun release(uuid: String) {
        try {
            sessions.remove(uuid)
        } catch (e: Exception) {
        }
    }
}
