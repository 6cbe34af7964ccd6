package pdf.scanner.editor.cam.scanner.ai.presentation

/**
 * hasAnyUrl is true when url or searchUrl is non-empty. It is fixed at construction,
 * so copy() keeps the old value unless it is passed explicitly.
 */
data class DetectedObject(
    val description: String,
    val name: String?,
    val url: String?,
    val searchUrl: String?,
    val hasAnyUrl: Boolean = url.isNullOrEmpty().not() || searchUrl.isNullOrEmpty().not()
)
