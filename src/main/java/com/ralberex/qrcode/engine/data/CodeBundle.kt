/*
 * A serializable wrapper around a single contents string.
 */
package com.ralberex.qrcode.engine.data

import java.io.Serializable

class CodeBundle(val contents: String) : Serializable {
}
