/*
 * Empty marker interface, which BaseEffect extends as the supertype of screen effects.
 */
package pdf.scanner.editor.cam.base.model

interface UiEffect
