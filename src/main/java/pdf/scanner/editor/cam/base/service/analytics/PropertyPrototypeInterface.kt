/*
 * Supplies the PropertyPrototype that logProperty applies to Mixpanel and Firebase.
 */
package pdf.scanner.editor.cam.base.service.analytics

interface PropertyPrototypeInterface {
    fun getProperty(): PropertyPrototype
}
