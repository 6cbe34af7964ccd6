package pdf.scanner.editor.cam.domain.use_cases

import pdf.scanner.editor.cam.engine.settings.SettingsManager

class InAppReviewUtil(private val settingsManager: SettingsManager) {

    private var _isShowed = false

    // True during the first three launches, on every fifth launch, or after every fifth PDF made.
    var isShowed: Boolean
        get() {
            val launchCount = settingsManager.launchCounter.value.toInt()

            // Launches 1 to 3 and every multiple of 5 (5, 10, 15) count only until isShowed is set
            // to true.
            if (launchCount > 0 && launchCount <= 3 && !_isShowed) {
                return true
            }

            if (launchCount > 0 && launchCount % 5 == 0 && !_isShowed) {
                return true
            }

            // Every multiple of 5 PDFs made also counts only until isShowed is set to true.
            val pdfCount = settingsManager.countOfPdfsMade.value.toInt()
            return pdfCount > 0 && pdfCount % 5 == 0 && !_isShowed
        }
        set(value) {
            _isShowed = value
        }
}
