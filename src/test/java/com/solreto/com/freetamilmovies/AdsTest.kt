/*
 * Checks the house ad overlay and the interstitial counters against genere.json as the content
 * server serves it. Each test edits that document through replace before launching the screens.
 */
package com.solreto.com.freetamilmovies

import android.view.View
import android.widget.Button

import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class AdsTest : AppTest() {

    /**
     * The first ad in the unedited document. Its text and appUrl are what the overlay must show
     * and open.
     */
    private val ad = ContentServer.document("/genere.json").getJSONObject("adsMap").getJSONArray("ads").getJSONObject(0)

    /**
     * Turning on adsMap.display is what makes the screens add the house ad overlay.
     */
    private fun showHouseAds() = replace("/genere.json") { getJSONObject("adsMap").put("display", true) }

    /**
     * Reads "name" from the serializable "selectedItem" map in the intent that the home screen
     * started last.
     */
    private fun genereOpened(home: HomeActivity) = (nextStarted(home)!!.getSerializableExtra("selectedItem") as HashMap<*, *>)["name"]

    @Test
    fun theHouseAdCoversTheHomeScreenAndItsButtonOrImageOpensTheAppUrl() {
        showHouseAds()
        var home = launchHome()
        // The overlay is attached straight to the screen's root view group.
        assertSame(home.rootViewGroup, home.globalAdsView.parent)
        val button = home.globalAdsView.findViewById<Button>(R.id.ads_download_btn)
        assertEquals(ad.getString("text"), button.text.toString())
        button.performClick()
        assertEquals(ad.getString("appUrl"), nextStarted(home)?.dataString)
        // After a button tap, the overlay is detached from the screen as well as opening the link.
        assertNull(home.globalAdsView.parent)

        home = launchHome()
        home.globalAdsView.findViewById<View>(R.id.ads_imageview).performClick()
        assertEquals(ad.getString("appUrl"), nextStarted(home)?.dataString)
        assertNull(home.globalAdsView.parent)

        // Each of the three ways out runs on a fresh home screen, since the earlier overlay is
        // already gone.
        home = launchHome()
        home.globalAdsView.findViewById<View>(R.id.ads_close_btn).performClick()
        assertNull(nextStarted(home))
        assertNull(home.globalAdsView.parent)
    }

    @Test
    fun theHouseAdCoversTheListScreenToo() {
        showHouseAds()
        val list = launchVideoList(0)
        assertSame(list.getRootViewGroup(), list.globalAdsView.parent)
        list.globalAdsView.findViewById<View>(R.id.ads_close_btn).performClick()
        assertNull(list.globalAdsView.parent)
    }

    @Test
    fun anEmptyAdsListOpensTheGenreWithoutAnAd() {
        // Display is on but the ads array is empty, so no overlay may appear.
        replace("/genere.json") { getJSONObject("adsMap").put("display", true).put("ads", JSONArray()) }
        val list = launchVideoList(0)
        assertNull(list.globalAdsView.parent)
    }

    @Test
    fun bannersStayHiddenWithoutAnAdAndTheListKeepsItsSmallPadding() {
        val home = launchHome()
        assertEquals(View.GONE, home.findViewById<View>(R.id.bannerAds).visibility)
        // The padding is 15dp converted to pixels with the screen density, e.g. 15 × 2.0 = 30 at
        // xhdpi.
        val padding = (15 * home.resources.displayMetrics.density).toInt()
        assertEquals(padding, home.findViewById<View>(R.id.options_recyclerview).paddingBottom)

        val list = launchVideoList(0)
        assertEquals(View.GONE, list.findViewById<View>(R.id.bannerAdsDetail).visibility)
    }

    /** Taps a genre, then a video, four times each: the fourth tap is past the thresholds. Each tap opens its item. */
    private fun tapEachPastTheThreshold(): Pair<Int, Int> {
        val home = launchHome()
        repeat(4) {
            tap(home.findViewById(R.id.options_recyclerview), 2)
            assertEquals("Drama", genereOpened(home))
        }
        // Read before launchVideoList, because that call launches home again and taps a genre,
        // which would change the home count.
        val homeCount = Utils.instance.globalHomeAdsCount

        val list = launchVideoList(0)
        repeat(4) {
            tap(list.findViewById(R.id.videos_recyclerview), 1)
            assertEquals("xAcT10nVd02", nextStarted(list)!!.getStringExtra(Utils.EXTRA_VIDEO_YOUTUBE_ID))
        }
        return homeCount to Utils.instance.globalDetailAdsCount
    }

    /**
     * With thresholds of 3, the fourth tap is past them. This variant expects both counts back at
     * 0.
     */
    @Test
    fun pastTheThresholdsAnAppnextInterstitialComesAndTheTappedItemStillOpens() {
        // Only the Appnext interstitial starts the counts again.
        assertEquals(0 to 0, tapEachPastTheThreshold())
    }

    @Test
    fun withStartAppAdsTheTapPastTheThresholdOpensTheItemThroughStartApp() {
        // With showStartAppAds set, both counts are expected to stay at 4.
        replace("/genere.json") { put("showStartAppAds", true) }
        assertEquals(4 to 4, tapEachPastTheThreshold())
    }
}
