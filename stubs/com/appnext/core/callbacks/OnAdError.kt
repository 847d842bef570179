// Stand-in for the Appnext ad SDK's interstitial callbacks.
package com.appnext.core.callbacks

interface OnAdError {
    fun adError(error: String?)
}

interface OnAdClosed {
    fun onAdClosed()
}
