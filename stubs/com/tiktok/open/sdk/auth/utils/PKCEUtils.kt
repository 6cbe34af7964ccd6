// Stand-in for the TikTok Open SDK's PKCE helper (com.tiktok.open.sdk.auth.utils; not served): a random RFC 7636 code verifier.
package com.tiktok.open.sdk.auth.utils

import android.util.Base64
import java.security.SecureRandom

object PKCEUtils {
    fun generateCodeVerifier(): String {
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
