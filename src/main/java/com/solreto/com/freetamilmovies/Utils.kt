package com.solreto.com.freetamilmovies

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The state that HomeActivity reads from the genre document and both list screens use, and the
 * app's settings and shared actions.
 */
class Utils {

    var showHomePageAd = false
    var showDetailPageAd = false
    var showHomePageInterstAd = false
    var showDetailPageInterstAd = false
    var showAppStartAd = false
    var appAdsUrl: String? = null

    var displayGlobalAds = false
    var globalAds: ArrayList<HashMap<String, Any>>? = null

    // Taps counted towards the next interstitial.
    var globalHomeAdsCount = 0
    var globalDetailAdsCount = 0
    var startAppAdsCount = 0

    companion object {
        val instance = Utils()

        /** The content server: the one setting that names it. */
        var contentServerURL = "http://localhost:8000/"
        val genereListURL: String
            get() = contentServerURL + "genere.json"

        const val disable_Other_Ads = false

        // Interstitials come on the tap past these counts.
        const val appNext_Ads_Home_Threshold_click = 3
        const val AppNext_Ads_Detail_Threshold_click = 3

        // Placement and app ids of the ad networks, and the YouTube API key: settings, none real here.
        const val INTERSTELLER_HOME_ADS_KEY = "appnext-home-placement-id"
        const val INTERSTELLER_DETAILS_ADS_KEY = "appnext-details-placement-id"
        const val STARTAPP_HOME_INTERSTIAL = "startapp-home-app-id"
        const val STARTAPP_DETAILS_INTERSTIAL = "startapp-details-app-id"
        const val Youtube_API_KEY = "youtube-api-key"

        const val EXTRA_VIDEO_YOUTUBE_ID = "video_youtube_id"
        const val EXTRA_USE_CUSTOM_THEME = "use_custom_theme"

        const val more_Apps_Link = "https://play.google.com/store/apps/developer?id=Solreto"
        const val feedback_Email = "feedback@solreto.com"

        fun storeLink(context: Context) = "https://play.google.com/store/apps/details?id=" + context.packageName

        fun app_Share(context: Context) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, storeLink(context)))
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.nav_share)))
        }

        /** Opens the store app on this app's page, or the store's web page when no store app answers. */
        fun rateApp(context: Context) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
            } catch (e: ActivityNotFoundException) {
                openURL(context, storeLink(context))
            }
        }

        fun openURL(context: Context, url: String) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        fun sendFeedBack(context: Context) {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedback_Email))
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject, context.getString(R.string.app_name)))
            context.startActivity(intent)
        }
    }
}
