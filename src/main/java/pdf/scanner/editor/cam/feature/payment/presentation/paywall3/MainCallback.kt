package pdf.scanner.editor.cam.feature.payment.presentation.paywall3

/**
 * A plain action of the paywall: a button tap or a close.
 */
typealias MainCallback = () -> Unit
