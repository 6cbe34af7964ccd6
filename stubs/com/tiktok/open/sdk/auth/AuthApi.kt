// Stand-in for the TikTok Open SDK sign-in (com.tiktok.open.sdk.auth; not served). There is no TikTok app here to ask the user, so
// authorize() answers as the TikTok app does once the user agrees: it sends the asking activity an intent (single top) carrying a new
// authorization code, the request's state and the granted scopes; getAuthResponseFromIntent() reads that answer back.
package com.tiktok.open.sdk.auth

import android.app.Activity
import android.content.Intent
import java.util.UUID

class AuthRequest(
    val clientKey: String,
    val scope: String,
    val redirectUrl: String,
    val codeVerifier: String,
    val state: String? = null,
    val language: String? = null,
)

class AuthResponse(
    val authCode: String,
    val state: String?,
    val grantedPermissions: String,
    val authErrorCode: Int,
    val authError: String?,
    val authErrorDescription: String?,
)

class AuthApi(private val activity: Activity) {
    enum class AuthMethod { TikTokApp, ChromeTab }

    fun authorize(request: AuthRequest, authMethod: AuthMethod = AuthMethod.TikTokApp): Boolean {
        if (request.clientKey.isBlank() || request.codeVerifier.isBlank()) return false
        val answer = Intent(activity, activity.javaClass)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString().replace("-", ""))
            .putExtra(EXTRA_STATE, request.state)
            .putExtra(EXTRA_GRANTED_PERMISSIONS, request.scope)
            .putExtra(EXTRA_REDIRECT_URL, request.redirectUrl)
        activity.startActivity(answer)
        return true
    }

    fun getAuthResponseFromIntent(intent: Intent?, redirectUrl: String): AuthResponse? {
        val code = intent?.getStringExtra(EXTRA_AUTH_CODE) ?: return null
        return AuthResponse(
            authCode = code,
            state = intent.getStringExtra(EXTRA_STATE),
            grantedPermissions = intent.getStringExtra(EXTRA_GRANTED_PERMISSIONS).orEmpty(),
            authErrorCode = 0,
            authError = null,
            authErrorDescription = null,
        )
    }

    private companion object {
        const val EXTRA_AUTH_CODE = "com.tiktok.open.sdk.auth.code"
        const val EXTRA_STATE = "com.tiktok.open.sdk.auth.state"
        const val EXTRA_GRANTED_PERMISSIONS = "com.tiktok.open.sdk.auth.granted_permissions"
        const val EXTRA_REDIRECT_URL = "com.tiktok.open.sdk.auth.redirect_url"
    }
}
