package pdf.scanner.editor.cam.base.model

/**
 * An interface representing possible side effects of a screen (screens add their own effects to it).
 *
 * This interface defines various types of effects that can be emitted by a screen
 * and handled by its host to communicate with the user. Each effect type encapsulates
 * specific information relevant to the effect, such as messages, warnings, or failure details.
 */
interface BaseEffect : UiEffect {

    /**
     * Represents a general informational message effect.
     *
     * @property title The title of the message.
     * @property details Additional details about the message.
     */
    class Message(
        val title: String,
        val details: String? = null
    ) : BaseEffect

    /**
     * Signals that the screen's operation has completed.
     */
    object Complete : BaseEffect

    /**
     * Represents a warning message effect.
     *
     * @property title The title of the warning message.
     * @property details Additional details about the warning message.
     */
    class Warning(
        val title: String,
        val details: String? = null
    ) : BaseEffect

    /**
     * Represents a failure that has occurred, providing details about the failure.
     *
     * @param message A string containing the details of the failure for the user to understand, read as [details].
     * @property cause The cause of the failure, if available. Defaults to null.
     */
    class Failure(
        message: String,
        val cause: Throwable? = null
    ) : BaseEffect {
        val details: String = message
    }
}
