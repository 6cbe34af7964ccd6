/*
 * Wi-Fi security types, each with a type string; for OPEN that string is "nopass".
 */
package com.ralberex.qrcode.engine.data

enum class WiFiNetwork(val type: String) {
    WPA("WPA"), WEP("WEP"), OPEN("nopass")
}
