// Stand-in for Firebase Crashlytics' ktx accessor (com.google.firebase.crashlytics.ktx), see crashlytics/FirebaseCrashlytics.kt.
package com.google.firebase.crashlytics.ktx

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
