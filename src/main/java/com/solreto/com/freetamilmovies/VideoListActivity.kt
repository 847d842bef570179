/*
 * Shows a scrolling list of videos for a category passed in through the launching intent, and
 * opens the YouTube player for the video the user taps. onCreate reads the category's url,
 * loadItems fetches a JSON "movies" array into videosList, and showItems renders that shared list
 * in a RecyclerView. The first successful load also requests the banner and full-screen promo ads.
 * A tap records selectedItem and either launches the player at once or first shows an Appnext or
 * StartApp interstitial, whose callbacks then launch the player. loadVideos and
 * checkAndLoadNextVideo page extra rows from the YouTube Data API through videoIdsList,
 * loadedIndex and the isLoading flag.
 */
package com.solreto.com.freetamilmovies

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.appnext.ads.interstitial.Interstitial
import com.appnext.banners.BannerAdRequest
import com.appnext.banners.BannerListener
import com.appnext.banners.BannerView
import com.appnext.base.Appnext
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.squareup.picasso.Picasso
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener

import kotlin.random.Random

import org.json.JSONException
import org.json.JSONObject

class VideoListActivity : AppCompatActivity()  {

    /**
     * One map per row, with the keys title, publishedAt, turl and id. Both loaders append to this
     * same list, and it is the list the adapter is built with, so position N in the RecyclerView
     * is element N here.
     */
    private var videosList = ArrayList<HashMap<String,String>>();
    private var recyclerView: RecyclerView? = null
    private var videoItemsAdapter: Video_details_adapter? = null
    /**
     * Built when the field is initialised, with this activity as its context, and used only by
     * displayAppStartAds.
     */
    private val startAppAd = StartAppAd(this)
    /**
     * Set by a tap before any interstitial runs, then read later by moveToNextActivity from the ad
     * callbacks; while it is null, moveToNextActivity launches nothing.
     */
    public var selectedItem: HashMap<String,String>? = null

    //-----view lazy loading-----//
    internal val globalAdsView: View by lazy {(applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.global_ads_view,null)}

    /**
     * Both ad SDKs are initialised before any load starts, because loadItems' success path shows
     * ads. The intent must carry a "selectedItem" map with "name" (the toolbar title) and "url"
     * (the list endpoint).
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_list_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        Appnext.init(this);
        initializeAppStart();

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        }


        // Throws if the activity is started without extras, and the cast to HashMap is unchecked,
        // so a differently typed extra fails here.
        val details = intent.getExtras()!!.get("selectedItem") as HashMap<String, String>;
        title = details["name"];

        // A map with no "url" entry makes this cast throw before any request is sent.
        loadItems(details["url"] as String)

    }

    override fun onBackPressed() {

        // Lets the StartApp SDK handle the back press before super finishes the activity.
        StartAppAd.onBackPressed(this)
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.video_list_menu, menu)
        return true
    }

    /**
     * Settings is consumed without doing anything, and the toolbar home arrow closes the activity;
     * every other item falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem) : Boolean {

        return when (item.itemId) {
            R.id.action_settings -> {
                true
            }
            android.R.id.home -> {
                finish();
                true
            }else -> {
                // Share is recognised by the item's visible title, not by an id, so renaming or
                // translating that label in the menu disables it.
                if (item.title == "Share") {
                    Utils.app_Share(this)
                }
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Each entry is sent whole as the id= parameter of one YouTube request, so one entry produces
     * one page of rows.
     */
    var videoIdsList = ArrayList<String>(); //List of videoIds to load
    /**
     * checkAndLoadNextVideo increments before reading, so the entry at index 0 is never loaded
     * through it.
     */
    var loadedIndex = 0;
    var isLoading = false;
    var isAdLoaded = false;

    /**
     * Fetches snippet data for the given ids, converts each returned item into the same row map
     * shape that loadItems produces, and appends the rows to videosList.
     */
    private fun loadVideos(ids:String){

        val url:String = "https://www.googleapis.com/youtube/v3/videos?id="+ids+"&key="+Utils.Youtube_API_KEY+"&part=snippet"
        // Raised before the request so a scroll-triggered checkAndLoadNextVideo cannot start a
        // second page while this one is in flight.
        isLoading = true;
        NetworkHelper.getData(url, this@VideoListActivity, object : NetworkInterface {
            override  fun didFinished(response: JSONObject) {
                val items = response.getJSONArray("items");
                if (items.length() > 0) {
                    var i = 0
                    while (i < items.length()) {
                        val item = items.getJSONObject(i)
                        val snippet = item.getJSONObject("snippet")
                        val thumnailObj:JSONObject = snippet.getJSONObject("thumbnails") //snippet(thumnail)-->default-->url
                        val itemInfo = HashMap<String,String>()
                        itemInfo["title"] = snippet.getString("title")
                        val date:String = snippet.getString("publishedAt")
                        // publishedAt is an ISO 8601 timestamp, so the text before the "T" is the
                        // calendar day shown in the row.
                        val dateArray = date.split("T")
                        if (dateArray.size > 0) {
                            itemInfo["publishedAt"] = "Published on ${dateArray[0]}"
                        }else {
                            itemInfo["publishedAt"] = "Published on ${date}"
                        }
                        // Uses the "default" thumbnail size; a response without it throws
                        // JSONException out of this callback.
                        itemInfo["turl"] = thumnailObj.getJSONObject("default").getString("url")
                        // Here "id" is a plain string on each item, which is what
                        // YouTubePlayerAppCompatActivity receives as the video id.
                        itemInfo["id"] = item.getString("id") //VideoId anyhow we need the videoId(Not the video[id])
                        videosList.add(itemInfo)
                        if (i == items.length() - 1) {
                            break;
                        }
                        i++
                    }

                }

                // Results are appended to videosList, never replaced, so each page extends the list
                // already shown.
                showItems()
                // The overlay is hidden only after showItems, so the new rows are in place when it
                // disappears.
                val fullscreen_overlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                if (fullscreen_overlay != null) {
                    fullscreen_overlay.visibility = FrameLayout.GONE
                }

                // Cleared only after the rows are appended, which lets the next
                // checkAndLoadNextVideo call proceed.
                isLoading = false
            }

            // No rows are added on failure, but the flag is still cleared so a later page can
            // still be requested.
            override  fun didFinishedWitherror(error: VolleyError) {
                val fullscreen_overlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                if (fullscreen_overlay != null) {
                    fullscreen_overlay.visibility = FrameLayout.GONE
                }
                isLoading = false
            }

            override fun didFinishWithJsonParseException(error: JSONException) {
                val fullscreen_overlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                if (fullscreen_overlay != null) {
                    fullscreen_overlay.visibility = FrameLayout.GONE
                }
                isLoading = false
            }

            // The full-screen overlay covers the list while the request runs.
            override fun didStartLoaded() {
                val fullscreen_overlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                if (fullscreen_overlay != null) {
                    fullscreen_overlay.visibility = FrameLayout.VISIBLE
                }
                isLoading = false
            }
        })

    }

    /**
     * Returns at once while a page is loading. Otherwise it advances loadedIndex and loads that
     * entry. With three ids and loadedIndex 0, successive calls load indices 1 and 2; the third
     * call raises loadedIndex to 3 and loads nothing, and the index keeps growing on later calls.
     */
    fun checkAndLoadNextVideo() {

        if (isLoading) {
            return
        }

        loadedIndex++
        if (loadedIndex < videoIdsList.size) {
            val elem = videoIdsList.get(loadedIndex);
            loadVideos(elem)
        }
    }

    /**
     * Expects a top-level object whose "movies" array holds objects with the string fields title,
     * publishedAt, turl and id; getString throws if any of them is missing.
     */
    private fun loadItems(url: String){
        NetworkHelper.getData(url, this@VideoListActivity, object : NetworkInterface {
            override  fun didFinished(response: JSONObject) {

                val movies = response.getJSONArray("movies");
                if (movies.length() > 0) {
                    var i = 0
                    while (i < movies.length()) {
                        val vidObj = movies.getJSONObject(i)
                        val itemInfo = HashMap<String, String>()
                        itemInfo["title"] = vidObj.getString("title")
                        itemInfo["publishedAt"] = vidObj.getString("publishedAt")
                        itemInfo["turl"] = vidObj.getString("turl")
                        // Stored as-is and later passed to the player as the YouTube video id.
                        itemInfo["id"] = vidObj.getString("id") //VideoId

                        videosList.add(itemInfo)
                        if (i == movies.length() - 1) {
                            break;
                        }
                        i++
                    }

                }
                val fullscreen_overlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                if (fullscreen_overlay != null) {
                    fullscreen_overlay.visibility = FrameLayout.GONE
                }

                // The list is shown first, and ads are requested only on this success path, so a
                // failed load shows neither the banner nor the promo overlay.
                showItems()
                showAds()
                showPersonalaizedAds()
            }

            // Only the overlay is hidden; the list stays empty and no retry is made.
            override  fun didFinishedWitherror(error: VolleyError) {
                val fullscreen_overlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                if (fullscreen_overlay != null) {
                    fullscreen_overlay.visibility = FrameLayout.GONE
                }
            }

            override fun didFinishWithJsonParseException(error: JSONException) {
                val fullscreen_overlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                if (fullscreen_overlay != null) {
                    fullscreen_overlay.visibility = FrameLayout.GONE
                }
            }

            override fun didStartLoaded() {
                val fullscreen_overlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                if (fullscreen_overlay != null) {
                    fullscreen_overlay.visibility = FrameLayout.VISIBLE
                }
            }
        })

    }

    //Move to Next Activity
    public fun moveToNextActivity() {

        // Passes the video id, the title and the custom-theme flag to the player. It is called
        // directly on a tap, or from the ad callbacks once an interstitial closes or fails.
        if (selectedItem != null) {
            val mainIntent = Intent(this, YouTubePlayerAppCompatActivity::class.java)
            mainIntent.putExtra(Utils.EXTRA_VIDEO_YOUTUBE_ID, selectedItem!!["id"])
            mainIntent.putExtra("title", selectedItem!!["title"])
            mainIntent.putExtra(Utils.EXTRA_USE_CUSTOM_THEME, true)
            startActivity(mainIntent)
        }
    }

    /**
     * A null recyclerView marks the first call, which builds the view, layout manager, decoration,
     * adapter and listeners; later calls only refresh the adapter, so the listeners are added
     * once.
     */
    private fun showItems() {

       if (recyclerView != null) {
           // Passes the same list object the adapter already holds, then forces a full rebind of
           // all rows.
           videoItemsAdapter?.updateList(videosList)
           videoItemsAdapter?.notifyDataSetChanged()
       } else {
           recyclerView = findViewById(R.id.videos_recyclerview)
           recyclerView?.layoutManager = LinearLayoutManager(this@VideoListActivity)
           //This will restrict the width of the Item
           recyclerView?.addItemDecoration(VideoItemRecyclerViewMargin(
               25,
               3
           ))
           // The adapter receives this activity, which it can use to call back into it.
           videoItemsAdapter = Video_details_adapter(videosList, this@VideoListActivity)
           recyclerView?.adapter = videoItemsAdapter

           //onScroll
           recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

               override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                   super.onScrollStateChanged(recyclerView, newState)
                   recyclerView.canScrollVertically(1)
               }

           })

           //Click Action for the Recylerview Items
           recyclerView!!.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
               // The detector reports true only on a single tap-up, so drags and flings never
               // select a row.
               internal var gestureDetector = GestureDetector(
                   applicationContext,
                   object : GestureDetector.SimpleOnGestureListener() {
                       override fun onSingleTapUp(e: MotionEvent): Boolean {
                           return true
                       }
                   })

               // Always returns false, so the RecyclerView keeps every touch and scrolling is
               // unaffected; selection happens here as a side effect.
               override fun onInterceptTouchEvent(
                   recyclerView: RecyclerView,
                   motionEvent: MotionEvent
               ): Boolean {
                   val childView = recyclerView.findChildViewUnder(motionEvent.x, motionEvent.y)
                   if (childView != null && gestureDetector.onTouchEvent(motionEvent)) {
                       val position = recyclerView.getChildAdapterPosition(childView)
                       // Guards against an adapter position beyond the rows held in videosList.
                       if (position < videosList.size) {
                           // Every accepted tap raises the shared counter, including taps that
                           // open the player directly.
                           Utils.instance.globalDetailAdsCount += 1
                           selectedItem = videosList.get(position)
                           // If interstitials are enabled, the count must exceed the threshold
                           // before an ad is shown. With a threshold of 2, taps 1 and 2 open the
                           // player directly and tap 3 (count 3) shows an ad. Only the Appnext
                           // path, showInterstialAd, resets the count to 0.
                           if (shouldShowInterstialAd()) {
                               if (Utils.instance.globalDetailAdsCount > Utils.AppNext_Ads_Detail_Threshold_click) {
                                   if (Utils.instance.showAppStartAd)
                                       displayAppStartAds()
                                   else
                                       showInterstialAd()
                               }else {
                                   moveToNextActivity()
                               }
                           }else {
                               moveToNextActivity()
                           }
                       }
                   }
                   return false
               }

               override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {}
               override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
           })
       }
    }

    //Ads
    public fun showAds() {

        // A global switch that suppresses this banner and the interstitials.
        if (Utils.disable_Other_Ads) {
            return
        }

        if(Utils.instance.showDetailPageAd) {
            // The banner stays hidden until onAdLoaded, so a failed request leaves no empty space.
            val banner = findViewById<BannerView>(R.id.bannerAdsDetail)
            banner?.visibility = View.GONE
            banner?.loadAd(BannerAdRequest())
            banner?.setBannerListener(object : BannerListener() {
                override fun onError(appnextError: AppnextError?) {
                    super.onError(appnextError)
                    banner?.visibility = View.GONE
                }

                override fun onAdLoaded(bannerID: String?, adSize: AppnextAdCreativeType?) {
                    super.onAdLoaded(bannerID, adSize)
                    banner?.visibility = View.VISIBLE
                }

                override fun adImpression() {
                    super.adImpression()
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                }
            })
        }

    }

    /**
     * Interstitials are off whenever other ads are disabled; otherwise the remote flag decides.
     */
    private fun shouldShowInterstialAd(): Boolean {
        if (Utils.disable_Other_Ads) {
            return false
        }
        return Utils.instance.showDetailPageInterstAd
    }

    /**
     * Resets the tap counter, then loads and shows an Appnext interstitial. Both the error and the
     * close callbacks continue to the player, so the tap still opens the video if the ad fails.
     */
    fun showInterstialAd() {

        Utils.instance.globalDetailAdsCount = 0;
        val interstitialAd = Interstitial(this, Utils.INTERSTELLER_DETAILS_ADS_KEY)
        interstitialAd.loadAd()
        interstitialAd.setOnAdErrorCallback(object : OnAdError {
            override fun adError(p0: String?) {
                moveToNextActivity()
            }
        })

        interstitialAd.setOnAdClosedCallback(object : OnAdClosed{
            override fun onAdClosed() {
                moveToNextActivity()
            }
        })

       interstitialAd.showAd()
    }

    /**
     * The root layout that hosts the promo overlay; showPersonalaizedAds casts its layout params
     * to ConstraintLayout.LayoutParams, so this root must be a ConstraintLayout.
     */
    internal fun getRootViewGroup(): ViewGroup {
        return findViewById(R.id.video_list_main)
    }

    /**
     * Used to size the promo overlay to the full display width and height.
     */
    private fun screenSize(): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics
    }

    /**
     * Picks one random entry from Utils.instance.globalAds and lays it over the whole screen, with
     * its image and download button opening the entry's appUrl. A close button removes the
     * overlay. It is skipped if global ads are off, the home ad count is 0, or the list is null.
     */
    private fun showPersonalaizedAds() {
        if (Utils.instance.displayGlobalAds) {

            val homeAdsCount: Int = Utils.instance.globalHomeAdsCount;
            if (homeAdsCount == 0) {
                return
            }
            val ads_list = Utils.instance.globalAds
            if (ads_list != null) {
                // nextInt(0, n) yields 0 to n-1; an empty list yields 0, which the size check
                // below skips.
                val randomNum: Int = if (ads_list.isEmpty()) 0 else Random.nextInt(0, ads_list.count())
                // With three ads, randomNum is 0, 1 or 2, so the check passes; only the empty-list
                // value 0 fails it.
                if (randomNum < ads_list.count()) {
                    val item = ads_list[randomNum]
                    // Added first so the view gets layout params from its parent, which are then
                    // cast and resized. globalAdsView is a single lazy instance, and adding it
                    // again while it is still attached would throw.
                    getRootViewGroup().addView(globalAdsView)
                    val layoutParams = globalAdsView.getLayoutParams() as ConstraintLayout.LayoutParams
                    layoutParams.width = screenSize().widthPixels
                    layoutParams.height = screenSize().heightPixels
                    val downloadBtn = globalAdsView.findViewById<Button>(R.id.ads_download_btn)
                    // The ad entries hold untyped values, so "text", "appUrl" and "imgUrl" must be
                    // Strings or these casts throw.
                    item.get("text")
                        ?.let { downloadBtn?.text = it as String }
                    downloadBtn?.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
                    downloadBtn?.setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(view: View) {
                            item.get("appUrl")?.let {
                                Utils.openURL(
                                    this@VideoListActivity,
                                    it as String
                                )
                                // The overlay is removed only when the entry has an appUrl;
                                // without one, the tap does nothing.
                                getRootViewGroup().removeView(globalAdsView)
                            };
                        }
                    })
                    val ads_close_btn = globalAdsView.findViewById<ImageButton>(R.id.ads_close_btn)
                    ads_close_btn?.setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(view: View) {
                            getRootViewGroup().removeView(globalAdsView)
                        }
                    })
                    val ads_imageview = globalAdsView.findViewById<ImageView>(R.id.ads_imageview)
                    item.get("imgUrl")?.let {
                        Picasso.with(this@VideoListActivity).load(it as String).into(ads_imageview)
                    }
                    ads_imageview.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            item.get("appUrl")?.let {
                                Utils.openURL(
                                    this@VideoListActivity,
                                    it as String
                                )
                                getRootViewGroup().removeView(globalAdsView)
                            };
                        }
                    })

                    // Re-applying the modified params makes the full-screen width and height take
                    // effect.
                    globalAdsView.setLayoutParams(layoutParams)
                }
            }
        }
    }

    //----------StartApp Ads----------//
    private fun initializeAppStart() {
        // StartApp is set up only when other ads are enabled, with its splash ad turned off and a
        // consent value of false recorded with the current time.
        if (!Utils.disable_Other_Ads) {
            StartAppSDK.init(this, Utils.STARTAPP_DETAILS_INTERSTIAL, true)
            StartAppAd.disableSplash()
            StartAppSDK.setUserConsent(
                this,
                "pas",
                System.currentTimeMillis(),
                false
            )
        }
    }

    /**
     * Both adHidden and adNotDisplayed continue to the player. When other ads are disabled this
     * method is not reached from the tap handler, because shouldShowInterstialAd returns false
     * first.
     */
    private fun displayAppStartAds() {

       if (!Utils.disable_Other_Ads) {
           startAppAd.showAd(object : AdDisplayListener {
               override fun adHidden(ad: Ad) {
                   moveToNextActivity();
               }

               override fun adNotDisplayed(ad: Ad?) {
                   moveToNextActivity()
               }

               override fun adClicked(ad: Ad) {
               }

               override fun adDisplayed(ad: Ad) {
               }
           })
       }

    }
}
