// Stand-in for Firebase Installations (com.google.firebase.installations; served, but Firebase does not start here, see
// analytics/FirebaseAnalytics.java): with no Firebase project an installation token can't be had, so getToken fails as it does offline.
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class InstallationTokenResult(val token: String, val tokenExpirationTimestamp: Long)

class FirebaseInstallationsException(message: String) : Exception(message)

class FirebaseInstallations private constructor() {
    fun getToken(forceRefresh: Boolean): Task<InstallationTokenResult> =
        Tasks.forException(FirebaseInstallationsException("No Firebase project is configured: no installation token"))

    companion object {
        private val instance = FirebaseInstallations()

        @JvmStatic
        fun getInstance(): FirebaseInstallations = instance
    }
}
