package pdf.scanner.editor.cam.base.model

/**
 * Data class representing a version with previous and next values.
 *
 * This class encapsulates a versioned state with a previous value and a next value.
 * It provides an easy way to compare and determine if the current version is different from the previous one.
 *
 * @param P The type of the previous value.
 * @param N The type of the next value.
 * @property previous The previous value.
 * @property next The next value.
 */
data class Version<out P, out N>(
    val previous: P,
    val next: N
) {

    /**
     * Checks if the current version is different from the previous one.
     *
     * This property returns `true` if the current version is different from the previous one, indicating
     * that a change has occurred. It returns `false` if the current version is the same as the previous one.
     */
    val isChanged: Boolean get() = previous != next
}
