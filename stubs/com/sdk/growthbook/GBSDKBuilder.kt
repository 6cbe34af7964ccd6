// Stand-in for the GrowthBook SDK's builder (io.growthbook.sdk, not served in a version whose API
// the app calls): collects the settings of a GrowthBookSDK and starts it.
package com.sdk.growthbook

import com.sdk.growthbook.model.GBExperiment
import com.sdk.growthbook.model.GBExperimentResult

class GBSDKBuilder(
    private val apiKey: String,
    private val hostURL: String,
    private val attributes: Map<String, Any>,
    private val trackingCallback: (GBExperiment, GBExperimentResult) -> Unit,
) {
    fun initialize(): GrowthBookSDK = GrowthBookSDK(apiKey, hostURL, attributes, trackingCallback).also { it.refresh() }
}
