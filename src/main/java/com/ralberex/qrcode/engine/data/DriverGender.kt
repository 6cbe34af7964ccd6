/*
 * A serializable enum with two gender values.
 */
package com.ralberex.qrcode.engine.data

import java.io.Serializable

enum class DriverGender : Serializable {
    MALE,
    FEMALE
}
