/*
 * Lists the kinds of request that a Subscription event or effect carries.
 */
package pdf.scanner.editor.cam.base.model

enum class SubscriptionRequest {
    CONVERT,
    OCR,
    PASSWORD,
    HOME_SCREEN,
    LIMIT,
    PAYWALL_OFFER,
    SETTINGS
}
