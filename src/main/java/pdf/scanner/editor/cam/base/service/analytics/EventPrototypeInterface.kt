/*
 * Supplies the EventPrototype that logEvent sends to each analytics provider.
 */
package pdf.scanner.editor.cam.base.service.analytics

interface EventPrototypeInterface {
    fun getEvent(): EventPrototype
}
