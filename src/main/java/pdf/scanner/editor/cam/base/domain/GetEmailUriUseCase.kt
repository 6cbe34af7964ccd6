package pdf.scanner.editor.cam.base.domain

import android.net.Uri

class GetEmailUriUseCase {

    /**
     * Build Uri for email intent
     * Use it Intent(Intent.ACTION_SENDTO, Uri.parse(this))
     *
     * @param address Email address to send
     * @param subject Email subject
     * @param body Email text
     */
    operator fun invoke(address: String?, subject: String?, body: String?): String {
        val emailToBuilder = Uri.Builder()
        // With a null or empty address the result has no mailto scheme, only the query string.
        if (!address.isNullOrEmpty()) {
            emailToBuilder.scheme(URI_MAILTO_SCHEME)
            emailToBuilder.opaquePart(address)
        }

        val emailParamsBuilder = Uri.Builder()
        if (!subject.isNullOrEmpty()) {
            emailParamsBuilder.appendQueryParameter(URI_EMAIL_PARAM_SUBJECT, subject)
        }

        if (!body.isNullOrEmpty()) {
            emailParamsBuilder.appendQueryParameter(URI_EMAIL_PARAM_BODY, body)
        }

        val uri = "$emailToBuilder$emailParamsBuilder"

        return Uri.parse(uri).toString()
    }

    companion object {
        private const val URI_MAILTO_SCHEME = "mailto"
        private const val URI_EMAIL_PARAM_SUBJECT = "subject"
        private const val URI_EMAIL_PARAM_BODY = "body"
    }
}
