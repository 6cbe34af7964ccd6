/*
 * Bundles a message, a label and an act callback, and can be used as either a MainEvent or a
 * MainEffect.
 */
package pdf.scanner.editor.cam.ui.main

class Action(
    val message: String,
    val label: String,
    val act: () -> Unit,
) : MainEvent, MainEffect
