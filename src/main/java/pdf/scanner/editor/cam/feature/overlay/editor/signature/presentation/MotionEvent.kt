package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

/**
 * Shares its name with android.view.MotionEvent, so a file using both needs an import alias.
 */
enum class MotionEvent
{
    /// Doing nothing
    Idle,

    /// Touch screen pressed
    Down,

    /// Touch point moved
    Move,

    /// Touch screen released
    Up
}
