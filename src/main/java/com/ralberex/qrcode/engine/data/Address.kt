/*
 * A serializable postal address with a type, raw lines and optional parsed parts.
 */
package com.ralberex.qrcode.engine.data

import java.io.Serializable

class Address(val type: AddressType, val lines: List<String>, val address: String?, val zip: String?,
              val city: String?, val region: String?, val country: String?) : Serializable {

}
