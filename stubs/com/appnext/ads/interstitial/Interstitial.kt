// Stand-in for the Appnext ad SDK's interstitial. No ad network is reachable here: like a network
// with no ad to give, showAd reports an error through the OnAdError callback.
package com.appnext.ads.interstitial

import android.content.Context

import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError

class Interstitial(context: Context, placementId: String) {

    private var onAdError: OnAdError? = null

    fun loadAd() {}

    fun setOnAdErrorCallback(callback: OnAdError) {
        onAdError = callback
    }

    fun setOnAdClosedCallback(callback: OnAdClosed) {}

    fun showAd() {
        onAdError?.adError("No Ads")
    }
}
