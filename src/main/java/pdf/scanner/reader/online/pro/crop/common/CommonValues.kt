/*
 * Holds one shared constant, a file-provider authority suffix.
 */
package pdf.scanner.reader.online.pro.crop.common

internal object CommonValues {
    const val authority = ".cropper.fileprovider"
}
