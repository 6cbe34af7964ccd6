/*
 * An exception that wraps a billing-unavailable Adapty error as its cause.
 */
package pdf.scanner.editor.cam.base.service.purchase

import com.google.errorprone.annotations.Keep

@Keep
class DeviceIsNotPreparedException(private val original: Exception) : Exception(original)
