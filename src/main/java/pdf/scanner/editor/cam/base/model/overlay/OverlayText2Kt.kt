/*
 * Padding in dp that OverlayText2 scales by density and canvas ratio.
 */
@file:JvmName("OverlayText2Kt")

package pdf.scanner.editor.cam.base.model.overlay

const val TEXT_PADDING = 8
