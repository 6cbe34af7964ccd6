/*
 * Exposes API-level checks for Android 10 and Android 6 as properties that reread SDK_INT on each
 * access.
 */
package pdf.scanner.reader.online.pro.crop.common

import android.os.Build

internal object CommonVersionCheck {

    val isAtLeastQ29: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    val isAtLeastM23: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
