/*
 * Empty marker interface, which BaseEvent extends as the supertype of screen events.
 */
package pdf.scanner.editor.cam.base.model

interface UiEvent
