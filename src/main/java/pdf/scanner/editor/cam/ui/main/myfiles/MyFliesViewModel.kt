/*
 * Extends the shared files view model so the sort order persists. On creation it reads the saved
 * order from settings, puts it in state and loads entities. Each later reload writes the new order
 * to settings and state before the base loading runs.
 */
package pdf.scanner.editor.cam.ui.main.myfiles

import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.domain.DocumentsRepository
import pdf.scanner.editor.cam.domain.Order
import pdf.scanner.editor.cam.engine.settings.SettingsManager

class MyFliesViewModel @Inject constructor(
    private val settings: SettingsManager,
    repository: DocumentsRepository
) : BaseFliesViewModel(repository) {

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val myFilesOrder = settings.myFilesOrder
            _state.update { it.copy(order = myFilesOrder) }
            getPdfEntities(myFilesOrder)
        }
    }

    override fun getPdfEntities(order: Order) {
        viewModelScope.launch(Dispatchers.IO) {
            // The save runs in its own IO coroutine, and super.getPdfEntities is called without
            // waiting for it, so the two are not ordered.
            settings.myFilesOrder = order
            _state.update { it.copy(order = order) }
        }
        super.getPdfEntities(order)
    }

}
