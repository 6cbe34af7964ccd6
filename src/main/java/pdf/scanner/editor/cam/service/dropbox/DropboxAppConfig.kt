package pdf.scanner.editor.cam.service.dropbox

/**
 * The Dropbox app the sign-in authorizes: its key (also the db-<key> redirect scheme), the client
 * name sent with requests and the scopes asked for.
 */
class DropboxAppConfig(
    val appKey: String = "YOUR_DROPBOX_APP_KEY",
    val clientIdentifier: String = "pdf-scanner-android",
    val scopes: List<String> = listOf("account_info.read", "files.metadata.read", "files.content.read"),
)
