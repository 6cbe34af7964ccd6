/*
 * Sealed set of effects with a single case, which wraps a URL string to open.
 */
package pdf.scanner.editor.cam.scanner.ai.presentation

import pdf.scanner.editor.cam.base.model.BaseEffect

sealed interface AssistantEffect : BaseEffect {
    @JvmInline
    value class OpenUrl(val url: String) : AssistantEffect
}
