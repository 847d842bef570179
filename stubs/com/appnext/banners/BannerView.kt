// Stand-in for the Appnext ad SDK's banner. No ad network is reachable here: like a network with no
// ad to give, loadAd answers later, on the main thread, with an error to the listener set by then.
package com.appnext.banners

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError

class BannerAdRequest

open class BannerListener {
    open fun onError(error: AppnextError?) {}
    open fun onAdLoaded(bannerId: String?, creativeType: AppnextAdCreativeType?) {}
    open fun adImpression() {}
    open fun onAdClicked() {}
}

class BannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var listener: BannerListener? = null

    fun setBannerListener(listener: BannerListener) {
        this.listener = listener
    }

    fun loadAd(request: BannerAdRequest) {
        Handler(Looper.getMainLooper()).post { listener?.onError(AppnextError("No Ads")) }
    }
}
