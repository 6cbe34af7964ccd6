/*
 * Keeps a state flow of OCR language rows in step with the saved setting, and writes user
 * selections back to it. Writes go through settingsManager, and the init collector then rebuilds
 * the list, so state changes only once the settings flow emits.
 */
package pdf.scanner.editor.cam.ui.ocr.language

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.engine.settings.SettingsManager
import pdf.scanner.editor.cam.pro.backend.RecognizingLanguages

class LanguageViewModel @Inject constructor(
    private val settingsManager: SettingsManager,
    private val analytics: AnalyticsService,
) : ViewModel() {

    /**
     * Starts empty, with nothing selected, until the settings flow first emits.
     */
    private var _state = MutableStateFlow(LanguageState(emptyList(), false))
    val state: StateFlow<LanguageState> = _state.asStateFlow()

    init {
        // Each emission lists every language with the selected ones first; for saved [A] among A,
        // B, C the rows are A (selected), B, C.
        settingsManager.ocrLanguagesFlow
            .map { langs ->
                RecognizingLanguages.entries.map { lang ->
                    LanguageObject(lang, langs.contains(lang))
                }.sortedByDescending { it.isSelected }
            }
            .onEach { langs ->
                // Selected languages are sorted first, so the first entry tells whether any is selected
                _state.value = _state.value.copy(languages = langs, hasAnyLanguage = langs.firstOrNull()?.isSelected ?: false)
            }
            .launchIn(viewModelScope)
    }

    fun setSelection(lang: RecognizingLanguages, isSelected: Boolean) {
        val current = settingsManager.ocrLanguages.toMutableList()
        if (isSelected) {
            current.add(lang)
            // distinct drops the duplicate when the language was already selected.
            settingsManager.ocrLanguages = current.distinct()
        } else {
            settingsManager.ocrLanguages = current.filter { it != lang }.distinct()
        }
    }

}
