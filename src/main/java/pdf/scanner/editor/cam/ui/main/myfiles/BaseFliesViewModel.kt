/*
 * Base view model for document listings. It exposes a StateFlow of MyFliesListingState that starts
 * with no items and progress shown, and routes DocumentEvent values to the repository. Retrieve
 * restarts a fetch flow whose emissions replace the item list. Rename and Delete each launch a
 * one-off coroutine in viewModelScope and do not update state themselves.
 */
package pdf.scanner.editor.cam.ui.main.myfiles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.internal.toImmutableList
import pdf.scanner.editor.cam.domain.DocumentsRepository
import pdf.scanner.editor.cam.domain.Order
import pdf.scanner.editor.cam.ui.store.FileItem

abstract class BaseFliesViewModel(protected val repository: DocumentsRepository) : ViewModel() {

	protected val _state: MutableStateFlow<MyFliesListingState> =
		MutableStateFlow(
			MyFliesListingState(
				items = emptyList(), showProgress = true
			)
		)
	val state: StateFlow<MyFliesListingState> = _state.asStateFlow()
	private var fetchJob: Job? = null

	fun onEvent(event: DocumentEvent) {
		when (event) {
			is DocumentEvent.Retrieve -> {
				getPdfEntities(
					event.order
				)
			}

			is DocumentEvent.Rename -> {
				viewModelScope.launch {
					repository.rename(
						event.entity, event.newName
					)

				}

			}

			is DocumentEvent.Delete -> {
				viewModelScope.launch {
					repository.delete(
						event.entity
					)
				}
			}
		}
	}

	protected open fun getPdfEntities(order: Order) {
		// Cancelling first keeps a single collection alive, so emissions for an older order cannot
		// overwrite a newer list.
		fetchJob?.cancel()
		fetchJob = repository
			.fetch(order) { fileSize, entity, index -> FileItem(entity, index, fileSize) }
			.onEach { entities ->
				_state.update {
					// The first emission hides the progress indicator.
					it.copy(
						items = entities.toImmutableList(),
						showProgress = false
					)
				}
			}.launchIn(scope = viewModelScope)
	}
}
