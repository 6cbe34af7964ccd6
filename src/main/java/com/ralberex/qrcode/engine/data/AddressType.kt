/*
 * A serializable set of address categories, used by Address.type.
 */
package com.ralberex.qrcode.engine.data

import java.io.Serializable

enum class AddressType : Serializable {
    UNKNOWN, WORK, HOME
}
