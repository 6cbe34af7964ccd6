/*
 * Serializable holder for the parts of a contact's name, with a display name derived from the
 * first, middle and last parts.
 */
package org.midefen.barcode.scanner.engine.data

import java.io.Serializable

class ContactName(
         val first: String?,
         val formattedName: String?,
         val last: String?,
         val middle: String?,
         val prefix: String?,
         val pronunciation: String?,
         val suffix: String?
) : Serializable {
        
        val fullName: String
                get() {
                        val builder = StringBuilder()
                        if (first != null) {
                                builder.append(first)
                        }
                        if (middle != null) {
                                builder.append(" ").append(middle)
                        }
                        if (last != null) {
                                builder.append(" ").append(last)
                        }
                        // Trimming drops the leading space left when first is null, e.g. middle
                        // "A" and last "B" give "A B"; all three null gives an empty string, and
                        // prefix, suffix and formattedName are not used.
                        return builder.toString().trim()
                }
}
