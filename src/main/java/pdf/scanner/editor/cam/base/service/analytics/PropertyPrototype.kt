/*
 * User properties with values of any type, plus an isImportant flag that defaults to true.
 */
package pdf.scanner.editor.cam.base.service.analytics

data class PropertyPrototype(val properties: Map<String, Any>, val isImportant: Boolean = true)
