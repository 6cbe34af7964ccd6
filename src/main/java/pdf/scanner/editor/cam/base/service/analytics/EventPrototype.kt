/*
 * A named analytics event with string properties and an isImportant flag that defaults to true.
 */
package pdf.scanner.editor.cam.base.service.analytics

data class EventPrototype(val eventName: String, val properties: Map<String, String>, val isImportant: Boolean = true)
