// Stand-in for the GrowthBook SDK's model classes (io.growthbook.sdk, not served in a version whose
// API the app calls): an experiment, the variation a user got, and a feature's value.
package com.sdk.growthbook.model

import kotlinx.serialization.json.JsonElement

class GBExperiment(val key: String)

class GBExperimentResult(val value: JsonElement, val variationId: Int, val inExperiment: Boolean)

/** value is null for a feature the fetched set does not hold. */
class GBFeatureResult(val value: JsonElement?)
