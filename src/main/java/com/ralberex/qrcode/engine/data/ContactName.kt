/*
 * A serializable contact name split into optional parts, with a derived fullName.
 */
package com.ralberex.qrcode.engine.data

import java.io.Serializable

class ContactName(val first: String?, val formattedName: String?,
                  val last: String?, val middle: String?, val prefix: String?,
                  val pronunciation: String?, val suffix: String?) : Serializable {

    /**
     * Joins first, middle and last, skipping nulls, and trim drops the leading space. For example,
     * null, "Ann", "Lee" gives "Ann Lee". Prefix, suffix, pronunciation and formattedName are not
     * used.
     */
    val fullName: String
        get() {
            val format = StringBuilder()
            if (first != null)
                format.append(first)
            if (middle != null)
                format.append(" ").append(middle)
            if (last != null)
                format.append(" ").append(last)
            return format.toString().trim()
        }

}
