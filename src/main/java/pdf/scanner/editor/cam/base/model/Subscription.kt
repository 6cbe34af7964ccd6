package pdf.scanner.editor.cam.base.model

/**
 * Event and effect carrying a subscription request.
 *
 * @property request The kind of subscription request.
 */
@JvmInline
value class Subscription(
    val request: SubscriptionRequest
) : BaseEvent, BaseEffect
