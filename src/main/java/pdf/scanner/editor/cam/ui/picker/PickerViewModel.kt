/*
 * Builds the picker's document list from stored pages and tracks which entries are selected. Each
 * emission of the pages flow is throttled, turned on a background dispatcher into PickerItems with
 * a readable file size and a carried-over selection flag, then published through _dataState. The
 * selection methods rewrite _dataState and selectedItems together so the two stay consistent.
 * Importing calls are delegated to an ImportingDocumentsEngine built from the same services.
 */
package pdf.scanner.editor.cam.ui.picker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.withContext
import okhttp3.internal.toImmutableList
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.humanReadableByteCountSI
import pdf.scanner.editor.cam.base.service.analytics.EventPrototypeInterface
import pdf.scanner.editor.cam.data.ImportingDocumentsEngine
import pdf.scanner.editor.cam.domain.ImportingDocumentsApi
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.pdf.PdfService
import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.entity.PdfEntity
import timber.log.Timber

class PickerViewModel @Inject constructor(
    private val pdfFilesManager: PdfFilesManager,
    private val storeDataSource: StoreDataSource,
    private val pdfService: PdfService,
    private val analyticsService: AnalyticsService,
) : ViewModel(), ImportingDocumentsApi by ImportingDocumentsEngine(pdfService, analyticsService) {

    val currentlyWorking = MutableStateFlow(false)

    private val _dataState = MutableStateFlow<List<PickerItem>?>(null)

    val selectedItems = MutableStateFlow<List<PickerItem>>(listOf())
    /**
     * Skips the initial null, so collectors receive nothing until the pages flow has produced its
     * first list.
     */
    val dataState = _dataState.filter { it != null }.map { it!! }
    val hasFirstResponse = MutableStateFlow(false)

    // Bumped on every pages emission so rebuilt items carry a new version
    private var dataVersion = 0

    /**
     * sample(75) passes on at most the latest pages list per 75 ms window, so a burst of store
     * updates causes one rebuild instead of many.
     */
    private var workingJob = storeDataSource.getPages()
        .sample(75)
        .onEach { dataVersion++ }
        .map { list ->
            val previousList = _dataState.value.orEmpty()
            withContext(Parallel.DEFAULT_BACKGROUND_DISPATCHER) {
                list.mapNotNull { pdfEntity ->
                    try {
                        val file = getFile(pdfEntity)
                        PickerItem(
                            pdfEntity = pdfEntity,
                            version = dataVersion,
                            fileSize = file.length().humanReadableByteCountSI(),
                            isSelected = previousList.find { it.pdfEntity.id == pdfEntity.id }
                                ?.isSelected ?: false
                        )
                    } catch (e: Exception) {
                        Timber.i(e)
                        null
                    }
                }
            }
        }
        .onEach {
            // Set even when the rebuilt list is empty, so observers can tell an empty store from a
            // list that has not loaded yet.
            hasFirstResponse.value = true
            _dataState.value = it.toImmutableList()
        }
        .launchIn(viewModelScope)

    fun getFile(pdfEntity: PdfEntity): File {
        return pdfFilesManager.getFile(pdfEntity)
    }

    fun selectAll() {
        // Both flows receive the same marked list, so with three items, selectedItems also holds
        // three.
        val result = (_dataState.value.orEmpty()).map { it.copy(isSelected = true) }
        selectedItems.value = result.toImmutableList()
        _dataState.value = result.toImmutableList()
    }

    fun deselectAll() {
        val result = (_dataState.value.orEmpty()).map { it.copy(isSelected = false) }
        selectedItems.value = emptyList<PickerItem>().toImmutableList()
        _dataState.value = result.toImmutableList()
    }

    fun changeSelection(item: PickerItem, allowedMultiple: Boolean) {
        val result = mutableListOf<PickerItem>().apply {
            addAll(_dataState.value.orEmpty())
        }
        // The match is by id, not equality, because the caller may hold a copy with an older
        // version or flag; an unknown id changes nothing.
        val index = result.indexOfFirst { it.pdfEntity.id == item.pdfEntity.id }
        if (index != -1) {
            val selectedItem = result[index]
            // In single-select mode every flag is cleared first, so tapping the selected item
            // leaves nothing selected and tapping another leaves only that one.
            if (!allowedMultiple) {
                for (i in result.indices) {
                    result[i] = result[i].copy(isSelected = false)
                }
                selectedItems.value = emptyList<PickerItem>()
            }
            result[index] = selectedItem.copy(
                isSelected = !selectedItem.isSelected
            )
            _dataState.value = result
            // Adds only when the id is absent, to avoid duplicates, and removes by id, since the
            // stored copy may differ from the item passed in.
            selectedItems.value = selectedItems.value.toMutableList().apply {
                if (result[index].isSelected) {
                    if (!any { it.pdfEntity.id == item.pdfEntity.id }) this.add(result[index])
                } else {
                    val indexOfItem = indexOfFirst { it.pdfEntity.id == item.pdfEntity.id }
                    if (indexOfItem != -1) {
                        this.removeAt(indexOfItem)
                    }
                }
            }.toList()
        }
    }

    fun logEvent(
        event: EventPrototypeInterface,
    ) {
        analyticsService.logEvent(event)
    }
}
