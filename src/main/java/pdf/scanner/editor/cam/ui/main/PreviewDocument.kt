/*
 * Wraps a document id as both a main-screen event and effect.
 */
package pdf.scanner.editor.cam.ui.main

import kotlin.jvm.JvmInline

@JvmInline
value class PreviewDocument(
    val pdfEntityId: Long
) : MainEvent, MainEffect
