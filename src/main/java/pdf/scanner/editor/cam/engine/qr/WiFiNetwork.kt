/*
 * The security type whose string follows T: in the WIFI payload; OPEN maps to nopass.
 */
package pdf.scanner.editor.cam.engine.qr

enum class WiFiNetwork(val type: String) {
    WPA("WPA"), WEP("WEP"), OPEN("nopass");
}
