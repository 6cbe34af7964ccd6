// Stand-in for ML Kit's MlKit entry point (com.google.mlkit:common), whose runtime needs Google
// Play services: the barcode stand-in beside it needs no start-up, so initialize has nothing to do.
package com.google.mlkit.common

import android.content.Context

object MlKit {
    @JvmStatic
    fun initialize(context: Context) = Unit
}
