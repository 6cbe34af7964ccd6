package pdf.scanner.editor.cam.base.model

/**
 * An interface representing possible events of a screen (screens add their own events to it).
 *
 * This interface defines various types of events that can be emitted by a screen,
 * section or sub feature. Each event type encapsulates specific information, such as progress status or error details, that can be sent to the system.
 */
interface BaseEvent : UiEvent {

    /**
     * Represents an event indicating the progress status of an operation.
     *
     * @property isShowing A boolean indicating whether the progress indicator is currently showing or not.
     */
    @JvmInline
    value class Progress(
        val isShowing: Boolean
    ) : BaseEvent

    /**
     * Represents an event for logging purposes.
     *
     * @property data The data to be logged in the event.
     */
    @JvmInline
    value class LogEvent(
        val data: EventDataScope
    ) : BaseEvent

    /**
     * Represents an event for logging specific exceptions.
     *
     * @property e The exception to be logged in the event.
     */
    @JvmInline
    value class LogException(
        val e: Throwable
    ) : BaseEvent
}
