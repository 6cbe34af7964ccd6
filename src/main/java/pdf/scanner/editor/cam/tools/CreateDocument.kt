package pdf.scanner.editor.cam.tools

import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks the system picker where to create a document of the given MIME type; the input is the
 * suggested file name, the result the new document's Uri, or null when cancelled.
 */
typealias CreateDocument = ActivityResultContracts.CreateDocument
