package pdf.scanner.editor.cam.base.model

/**
 * Sealed interface representing a resource that can be in various states.
 *
 * This interface is used to represent the state of resource and encapsulate the success, failure, or loading state
 * along with additional data or information. Implementations of this interface include Success, Failure, and Loading.
 *
 * @param T The type of data associated with the resource.
 */
sealed interface Resource<out T> {

    /**
     * Represents a successful resource state with associated data.
     *
     * This state is typically used when a resource has been successfully acquired or processed.
     *
     * @param data The data associated with the resource.
     */
    @JvmInline
    value class Success<out T>(val data: T) : Resource<T>

    /**
     * Represents a failed resource state with a failure message and optional cause.
     *
     * This state is typically used when acquiring or processing a resource fails due to an error.
     *
     * @param message The failure message explaining the error.
     * @param cause The optional cause of the failure, default is null.
     */
    class Failure<out T>(val message: String, val cause: Throwable? = null) : Resource<T>

    /**
     * Represents a loading resource state indicating ongoing progress.
     *
     * @param isLoading Indicates whether the resource is currently loading.
     * @param progress The progress of the loading operation. Defaults to -1.
     */
    class Loading<out T>(val isLoading: Boolean, val progress: Float = -1f) : Resource<T>
}
