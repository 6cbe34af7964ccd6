/*
 * Empty marker interface: the types that implement it share only this supertype.
 */
package pdf.scanner.editor.cam.base.model

interface UiState
