/*
 * Adds a Wi-Fi network from an SSID, a password and a security type, and returns a Boolean for
 * success. On API 29 and later it registers one network suggestion with the system and reports
 * whether the system accepted it. Below API 29 it builds a legacy WifiConfiguration and adds it.
 * It then finds that network again by its quoted SSID, and only if CHANGE_WIFI_STATE is granted
 * does it disconnect, enable the network and reconnect.
 */
package com.ralberex.qrcode.engine

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build

import androidx.core.content.ContextCompat

import com.ralberex.qrcode.engine.data.WiFiNetwork

import javax.inject.Inject

class NetworkManager @Inject constructor() {
    fun addNetwork(
        context: Context,
        ssid: String,
        pwd: String,
        authType: WiFiNetwork
    ): Boolean {
        // The suggestion path sets a passphrase only for WPA. OPEN and WEP leave the builder
        // without one, and the result is whether the suggestion was accepted, not whether a
        // connection was made.
        if (Build.VERSION.SDK_INT >= 29) {
            val suggestionBuilder = WifiNetworkSuggestion.Builder()
            if (pwd.isNotEmpty() && authType != WiFiNetwork.OPEN) {
                when (authType) {
                    WiFiNetwork.OPEN -> {}
                    WiFiNetwork.WEP -> {}
                    WiFiNetwork.WPA -> {
                        suggestionBuilder.setWpa2Passphrase(pwd)
                    }
                }
            }
            // An empty SSID skips setSsid, and the suggestion is still built and submitted.
            if (ssid.isNotEmpty())
                suggestionBuilder.setSsid(ssid)
            val suggestionsList: MutableList<WifiNetworkSuggestion> = ArrayList()
            suggestionsList.add(suggestionBuilder.build())
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            return wifiManager.addNetworkSuggestions(suggestionsList) == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS
        }
        val conf = WifiConfiguration()
        // The legacy API takes the SSID in double quotes, so MyNet becomes "MyNet"; the lookup
        // below compares against the same quoted form.
        conf.SSID = "\"$ssid\""
        if (pwd.isNotEmpty() && authType != WiFiNetwork.OPEN) {
            when (authType) {
                WiFiNetwork.OPEN -> {}
                WiFiNetwork.WEP -> {
                    conf.wepTxKeyIndex = 0
                    conf.wepKeys[0] = "\"$pwd\""
                    conf.allowedKeyManagement[WifiConfiguration.KeyMgmt.NONE] = true
                    conf.allowedGroupCiphers[WifiConfiguration.GroupCipher.WEP40] = true
                }
                WiFiNetwork.WPA -> {
                    conf.preSharedKey = "\"" + pwd + "\""
                }
            }
        } else {
            // This branch is reached for OPEN and also for WEP or WPA with an empty password, so
            // all of these are configured with key management NONE.
            conf.allowedKeyManagement[WifiConfiguration.KeyMgmt.NONE] = true
        }
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The network id returned here is not kept; the entry is found again below by SSID.
        wifiManager.addNetwork(conf)
        // Without this permission the method returns false, even though the network may already
        // have been added.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CHANGE_WIFI_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val list = wifiManager.configuredNetworks
            for (i in list) {
                // The first configured network whose SSID matches wins. enableNetwork is called
                // with true, and the method returns the result of reconnect.
                if (i.SSID != null && i.SSID == "\"$ssid\"") {
                    wifiManager.disconnect()
                    wifiManager.enableNetwork(i.networkId, true)
                    return wifiManager.reconnect()
                }
            }
        }
        // Reached when the permission is missing or no configured network has the quoted SSID.
        return false
    }
}
