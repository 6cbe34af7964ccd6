/*
 * Carries a folder listing call's outcome: the raw ListFolderResult, or any caught Exception.
 */
package pdf.scanner.editor.cam.service.dropbox

import com.dropbox.core.v2.files.ListFolderResult

internal sealed interface ListFolderApiResult {
    class Success(val result: ListFolderResult) : ListFolderApiResult
    class Error(val e: Exception) : ListFolderApiResult
}
