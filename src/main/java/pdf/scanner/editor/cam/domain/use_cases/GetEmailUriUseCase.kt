/*
 * Builds a mailto string on the IO dispatcher with a support address and a subject taken from
 * resources. The body is blank lines, then the user id when it can be read, then fixed app and
 * code version lines.
 */
package pdf.scanner.editor.cam.domain.use_cases

import java.util.concurrent.CancellationException
import javax.inject.Inject
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.service.UserService

class GetEmailUriUseCase @Inject constructor(
    private val userService: UserService,
    private val resources: StringResources
) {

    /**
     * Text pieces are URL-encoded one by one, while "%0A" is already an encoded newline and is
     * appended raw.
     */
    suspend operator fun invoke(): String = withContext(Dispatchers.IO) {
        StringBuilder()
            .append("mailto:").append("support@mail.example")
            .append("?subject=").append(Uri.encode(resources.getString(R.string.menu_support)))
            .append("&body=")
            .apply {
                // Ten encoded newlines come before the diagnostic lines.
                repeat(10) {
                    append("%0A")
                }
            }
            .apply {
                // The user id is optional; cancellation is still propagated
                try {
                    // The trailing newline is encoded too, so it becomes %0A like the others.
                    append(Uri.encode("UserId: ${userService.getUserId()}\n"))
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                }
            }
            .append(Uri.encode("AppVersion: ")).append("1.2.52").append("%0A")
            .append(Uri.encode("CodeVersion: ")).append("201")
            .toString()
    }

}
