package pdf.scanner.editor.cam.ui.onboarding

private const val FIRST_PAGE = 0

private const val SECOND_PAGE = 1

private const val THIRD_PAGE = 2

/**
 * Zero-based index of the paywall page, after the three content pages.
 */
private const val PAYWALL_PAGE = 3
