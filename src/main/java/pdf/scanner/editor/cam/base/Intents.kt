/*
 * Wraps common hand-offs to other apps as small helpers, and each intent helper goes through
 * startOutside. It also holds a clipboard copy, a one-address geocoder look-up, and a retry loop
 * for suspend calls whose wait doubles after each failure.
 */
package pdf.scanner.editor.cam.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.provider.CalendarContract
import android.provider.ContactsContract
import kotlinx.coroutines.delay

/**
 * Intents that hand a job to another app (browser, mail, phone, maps, calendar, contacts, store).
 * NEW_TASK lets them start from an application context too.
 */
private fun Context.startOutside(intent: Intent) {
    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun Context.openWebLink(url: String) = startOutside(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

/**
 * Java sees the extension above as a static openWebLink(Context, String), so this overload needs
 * its own JVM name to avoid a clash.
 */
@JvmName("openWebLinkIn")
fun openWebLink(context: Context, url: String) = context.openWebLink(url)

/** [email] is a mailto: URI, with subject and body as its query. */
fun openEmail(context: Context, email: String) =
    context.startOutside(Intent(Intent.ACTION_SENDTO, Uri.parse(email)))

/**
 * ACTION_DIAL only opens the dialer with the number filled in, and the user still places the call.
 */
fun openPhone(context: Context, phoneNumber: String) =
    context.startOutside(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))

/** [location] is a geo: URI. */
fun openMaps(context: Context, location: String) =
    context.startOutside(Intent(Intent.ACTION_VIEW, Uri.parse(location)))

fun Context.openGooglePlay() =
    openWebLink("https://play.google.com/store/apps/details?id=$packageName")

fun Context.shareApp() {
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.label_share_with_app, "https://play.google.com/store/apps/details?id=$packageName")
        )
    // The chooser makes the system show an app picker each time rather than using a default app.
    startOutside(Intent.createChooser(intent, getString(R.string.choose_action)))
}

fun copyText(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The text serves as both the clip's label and its content.
    clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
}

fun addEvent(
    context: Context,
    title: String?,
    description: String?,
    location: String?,
    startTimeMillis: Long?,
    endTimeMillis: Long?
) {
    val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
        .putExtra(CalendarContract.Events.TITLE, title)
        .putExtra(CalendarContract.Events.DESCRIPTION, description)
        .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
    // Begin and end times are added only when given, while title, description and location are put
    // even when they are null.
    startTimeMillis?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it) }
    endTimeMillis?.let { intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it) }
    context.startOutside(intent)
}

fun addContact(
    context: Context,
    name: String?,
    phone: String?,
    email: String?,
    jobTitle: String?,
    company: String?
) {
    // The insert action with the raw contact type opens the contacts editor prefilled with these
    // extras, and nothing is saved until the user confirms it there.
    val intent = Intent(ContactsContract.Intents.Insert.ACTION)
        .setType(ContactsContract.RawContacts.CONTENT_TYPE)
        .putExtra(ContactsContract.Intents.Insert.NAME, name)
        .putExtra(ContactsContract.Intents.Insert.PHONE, phone)
        .putExtra(ContactsContract.Intents.Insert.EMAIL, email)
        .putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jobTitle)
        .putExtra(ContactsContract.Intents.Insert.COMPANY, company)
    context.startOutside(intent)
}

/** The first address the geocoder finds for the point, or null. */
@Suppress("DEPRECATION")
fun Geocoder.getAddress(latitude: Double, longitude: Double): Address? =
    getFromLocation(latitude, longitude, 1)?.firstOrNull()

/** Runs [block] up to [times] times, waiting longer after each failure; the last failure is thrown. */
suspend fun <T> retryIO(times: Int, block: suspend () -> T): T {
    var wait = 500L
    // With times = 3 there are two tries in the loop, separated by 500 ms, then a 1000 ms wait
    // before the final try, whose exception propagates. With times of 1 or less, the loop does not
    // run and block is tried once.
    repeat(times - 1) {
        try {
            return block()
        } catch (e: Exception) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of waiting and
            // trying again.
            if (e is kotlinx.coroutines.CancellationException) throw e
        }
        delay(wait)
        wait *= 2
    }
    return block()
}
