// Stand-in for Firebase Cloud Messaging's ktx accessor (com.google.firebase.messaging.ktx), see messaging/FirebaseMessaging.kt.
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

val Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
