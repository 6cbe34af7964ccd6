/*
 * A files view model that starts loading documents as soon as it is built, reusing the base
 * class's fetch logic.
 */
package pdf.scanner.editor.cam.ui.main.home

import javax.inject.Inject
import pdf.scanner.editor.cam.domain.DocumentsRepository
import pdf.scanner.editor.cam.domain.Order
import pdf.scanner.editor.cam.ui.main.myfiles.BaseFliesViewModel

class HomeFilesViewModel @Inject constructor(repository: DocumentsRepository) :
	BaseFliesViewModel(repository) {

	init {
		// Runs during construction, before any Retrieve event, requesting date order with isAsc
		// false.
		getPdfEntities(
			order = Order(
				isAsc = false,
				Order.Type.Date
			)
		)
	}
}
