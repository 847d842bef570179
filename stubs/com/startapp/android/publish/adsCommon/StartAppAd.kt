// Stand-in for the StartApp ad SDK, which no registry serves; ad networks are not rebuilt here. Like
// a network with no ad to give, showAd reports that no ad was displayed.
package com.startapp.android.publish.adsCommon

import android.app.Activity
import android.content.Context

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener

open class Ad

object StartAppSDK {
    fun init(context: Context, appId: String, returnAds: Boolean) {}
    fun setUserConsent(context: Context, consentType: String, timestamp: Long, enabled: Boolean) {}
}

class StartAppAd(context: Context) {

    fun showAd(listener: AdDisplayListener): Boolean {
        listener.adNotDisplayed(Ad())
        return false
    }

    companion object {
        fun disableSplash() {}
        fun onBackPressed(activity: Activity) {}
    }
}
