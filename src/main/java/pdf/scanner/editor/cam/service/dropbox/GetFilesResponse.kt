/*
 * Wraps a Dropbox file listing as either its metadata entries or the DbxException that stopped it.
 */
package pdf.scanner.editor.cam.service.dropbox

import com.dropbox.core.DbxException
import com.dropbox.core.v2.files.Metadata

sealed class GetFilesResponse {
    data class Success(val result: List<Metadata>) : GetFilesResponse()
    data class Failure(val exception: DbxException) : GetFilesResponse()
}
