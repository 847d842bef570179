/*
 * Drives the home screen: a navigation drawer, a vertical list of genres fetched as JSON, and
 * several ad formats from Appnext and StartApp. onCreate sets up the toolbar and drawer, starts
 * both ad SDKs and calls loadGenereList. That call's success callback fills optionsList and the ad
 * flags on Utils.instance, then builds the list, the banner, the drawer header button and a
 * full-screen promotional overlay. A tap on a genre records it in selectedMap. moveToNextActivity
 * later sends that map to VideoListActivity, either at once or after an interstitial closes or
 * fails. A tap counter kept on Utils.instance decides when an interstitial comes first.
 */
package com.solreto.com.freetamilmovies

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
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
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener

import java.io.Serializable

import kotlin.random.Random

import kotlinx.android.synthetic.main.activity_home.*

import org.json.JSONException
import org.json.JSONObject

class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Inflated once on first use with no parent, so it has no layout params until it is added to
     * rootViewGroup; showPersonalaizedAds depends on that order.
     */
    val globalAdsView by lazy { (applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.global_ads_view, null) }

    /**
     * The genre last tapped. The list touch listener sets it, and moveToNextActivity reads it,
     * possibly only after an ad has run.
     */
    var selectedMap: HashMap<String, String>? = null
    var bannerImgURL: String? = null
    /**
     * Each map holds the name, url and turl strings of one genre object; showGenereList hands this
     * same list to NameAdapter.
     */
    var optionsList: ArrayList<HashMap<String, String>> = arrayListOf()
    var optionsRecyclerView: RecyclerView? = null
    /**
     * Scratch state for the latest touch: the child view under the finger and its adapter
     * position, both overwritten on each intercepted event.
     */
    var optionsRecyclerViewItemPosition: Int = 0
    var optionsChildView: View? = null
    var optionsRecyclerViewHorizontalAdapter: NameAdapter? = null

    /**
     * Created along with the activity object; displayAppStartAds reuses this single instance for
     * every StartApp ad.
     */
    private var startAppAd = StartAppAd(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setSupportActionBar(toolbar)

        // Appnext is initialised here, before showAds or showInterstialAd request a banner or
        // interstitial from it.
        Appnext.init(this)

        // StartApp is set up before the network request, so it is ready by the time a genre tap
        // can need it.
        initializeAppStart()

        val toggle = ActionBarDrawerToggle(this, drawer_layout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        // syncState matches the toolbar icon to the drawer's current open or closed state once the
        // listener is attached.
        toggle.syncState()

        nav_view.setNavigationItemSelectedListener(this)

        // The list, the banner, the header button and the promotional overlay are all built from
        // this request's success callback.
        loadGenereList()

        VMAppRater.app_launched(this)
    }

    override fun onBackPressed() {
        // Back first closes an open drawer, and leaves the screen only when the drawer is already
        // shut; StartApp is told before the activity finishes.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            StartAppAd.onBackPressed(this)
            super.onBackPressed()
        }
    }

    /**
     * Every item closes the drawer and is reported as handled, including ids that match no branch.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_manage -> {
                val intent = Intent(this, PrivacyPolicyActivity::class.java)
                startActivity(intent)
            }
            R.id.nav_share -> {
                Utils.app_Share(this)
            }
            R.id.nav_rate -> {
                Utils.rateApp(this)
            }
            R.id.nav_more -> {
                Utils.openURL(this, Utils.more_Apps_Link)
            }
            R.id.nav_send -> {
                Utils.sendFeedBack(this)
            }
        }
        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    private fun loadGenereList() {
        // The overlay covers the screen while loading; the success callback and both failure
        // callbacks set it back to GONE.
        fullscreen_overlay.visibility = View.VISIBLE

        NetworkHelper.getData(Utils.genereListURL, this, object : NetworkInterface {
            override fun didFinished(response: JSONObject) {
                val generesArray = response.getJSONArray("genere")
                val imgUrl = response.getString("imgURL")
                bannerImgURL = response.getString("bannerURL")
                // The ad switches and URLs go onto the shared Utils.instance, where the banner,
                // interstitial and nav header code read them later.
                Utils.instance.showHomePageAd = response.getBoolean("showHomeAd")
                Utils.instance.showDetailPageAd = response.getBoolean("showDetailAd")
                Utils.instance.showDetailPageInterstAd = response.getBoolean("showDetailInterestAd")
                Utils.instance.showHomePageInterstAd = response.getBoolean("showHomeInterestAd")
                Utils.instance.showAppStartAd = response.getBoolean("showStartAppAds")
                Utils.instance.appAdsUrl = response.getString("appAdsUrl")

                val adsObj = response.getJSONObject("adsMap")

                Utils.instance.displayGlobalAds = adsObj.getBoolean("display")

                val adsArray = adsObj.getJSONArray("ads")
                // A new list replaces any earlier one, so the stored ads match the latest
                // response.
                Utils.instance.globalAds = arrayListOf()
                // For an empty array the range 0..-1 is empty and the body never runs; the genre
                // loop below behaves the same way.
                for(num in 0..adsArray.length()-1){
                    val obj = adsArray.getJSONObject(num)
                    val map = HashMap<String, Any>()
                    map["appUrl"] = obj.getString("appUrl")
                    map["text"] = obj.getString("text")
                    map["imgUrl"] = obj.getString("imgUrl")
                    map["display"] = obj.getBoolean("display")

                    Utils.instance.globalAds?.add(map)
                }

                // The header image is loaded only when the current layout contains an imageView.
                if (imgUrl != null && findViewById<ImageView>(R.id.imageView) != null) {
                    Picasso.with(this@HomeActivity).load(imgUrl).into(findViewById<ImageView>(R.id.imageView))
                }

                for (num in 0..generesArray.length()-1) {
                    val obj = generesArray.getJSONObject(num)
                    val map = HashMap<String, String>()
                    map["name"] = obj.getString("name")
                    map["url"] = obj.getString("url")
                    map["turl"] = obj.getString("turl")
                    optionsList.add(map)
                }

                // The order matters: optionsList must hold every genre before showGenereList hands
                // it to the adapter, and the loading overlay is hidden only once the list and
                // banner are set up.
                showGenereList()
                showAds()
                fullscreen_overlay.visibility = View.GONE

                updateNavHeader()

                // The promotional overlay is added last, after the loading overlay is gone.
                showPersonalaizedAds()
            }

            // Parse and network failures only hide the overlay; the list stays empty and no ads
            // are set up.
            override fun didFinishWithJsonParseException(error: JSONException) {
                fullscreen_overlay.visibility = View.GONE
            }

            override fun didFinishedWitherror(error: VolleyError) {
                fullscreen_overlay.visibility = View.GONE
            }

            override fun didStartLoaded() {
                fullscreen_overlay.visibility = View.VISIBLE
            }
        })
    }

    private fun showGenereList() {
        // Later calls only refresh the existing adapter. The first call builds the RecyclerView,
        // its adapter, spacing and touch listener once, so listeners are not added twice.
        if (optionsRecyclerView != null) {
            optionsRecyclerViewHorizontalAdapter?.updateList(optionsList)

            optionsRecyclerViewHorizontalAdapter?.notifyDataSetChanged()
        } else {
            optionsRecyclerView = findViewById<RecyclerView>(R.id.options_recyclerview)
            optionsRecyclerView?.layoutManager = LinearLayoutManager(this)
            optionsRecyclerViewHorizontalAdapter = NameAdapter(optionsList, this)
            optionsRecyclerView?.adapter = optionsRecyclerViewHorizontalAdapter

            val itemDecorator = NameRecyclerViewMargin(25, android.R.attr.numColumns)
            optionsRecyclerView?.addItemDecoration(itemDecorator)

            // With at least one genre, the adapter is given the first genre's name; an empty list
            // skips this.
            if (optionsList.size > 0) {
                val map = optionsList[0]

                optionsRecyclerViewHorizontalAdapter?.updateGenere(map["name"] as String)
            }

            optionsRecyclerView?.addOnItemTouchListener(object: RecyclerView.OnItemTouchListener {
                // The detector reports true only for a completed single tap, so drags and flings
                // that the list scrolls never count as a selection.
                internal var gestureDetector: GestureDetector = GestureDetector(applicationContext, object: GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
                        return true
                    }
                })

                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    // The view under the finger is looked up for each event, and the detector gets
                    // the same event so it can spot the up stroke that ends a tap.
                    optionsChildView = rv.findChildViewUnder(e.x, e.y)
                    if (optionsChildView != null && gestureDetector.onTouchEvent(e)) {
                        optionsRecyclerViewItemPosition = rv.getChildAdapterPosition(optionsChildView!!)
                        // Positions past the end of optionsList are ignored.
                        if (optionsRecyclerViewItemPosition < optionsList.size) {

                            Utils.instance.globalHomeAdsCount += 1
                            Utils.instance.startAppAdsCount += 1
                            selectedMap = optionsList[optionsRecyclerViewItemPosition]

                            // Both switches and the counter must agree. For example, with a
                            // threshold of 3, taps one to three go straight to VideoListActivity
                            // and the fourth shows an ad. showInterstialAd resets the counter to
                            // 0, while the StartApp path leaves it as it is.
                            if (shouldShowInterstialAd() && Utils.instance.globalHomeAdsCount > Utils.appNext_Ads_Home_Threshold_click) {
                                if (Utils.instance.showAppStartAd) {
                                    displayAppStartAds()
                                } else {
                                    showInterstialAd()
                                }
                            } else {
                                moveToNextActivity()
                            }
                        }
                    }
                    // Returning false leaves the gesture with the RecyclerView, so scrolling and
                    // the item views still get every event.
                    return false
                }
                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
            })
        }
    }

    private fun moveToNextActivity() {
        // Nothing happens if no genre has been tapped; the map travels as a Serializable extra
        // under the key selectedItem.
        selectedMap?.let {
            val intent = Intent(this@HomeActivity, VideoListActivity::class.java)
            intent.putExtra("selectedItem", it as Serializable)
            startActivity(intent)
        }
    }

    fun showAds() {
        // The banner path needs the global switch off and the server flag on; otherwise only the
        // small bottom padding is applied.
        if (!Utils.disable_Other_Ads && Utils.instance.showHomePageAd) {
            val banner =  findViewById<BannerView>(R.id.bannerAds)

            // The banner starts hidden with small padding. It becomes visible, with the larger
            // padding that keeps the last row clear of it, only when Appnext reports a loaded ad.
            banner?.let { it.visibility = View.GONE }

            // Padding is given in dp and converted to pixels: at density 2.0, 58 becomes 116 px
            // and 15 becomes 30 px, and toInt drops any fraction.
            val scale = resources.displayMetrics.density
            val padding_bottom = (58 * scale)
            val small_padding = (15 * scale)

            findViewById<RecyclerView>(R.id.options_recyclerview).setPadding(0, 0, 0, small_padding.toInt())

            banner?.let { it.loadAd(BannerAdRequest()) }

            banner?.let {
                it.setBannerListener(object : BannerListener() {
                    override fun onError(error: AppnextError?) {
                        super.onError(error)
                        banner.visibility = View.GONE
                        findViewById<RecyclerView>(R.id.options_recyclerview).setPadding(0, 0, 0, small_padding.toInt())
                    }

                    override fun onAdLoaded(bannerId: String?, creativeType: AppnextAdCreativeType?) {
                        super.onAdLoaded(bannerId, creativeType)
                        banner.visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.options_recyclerview).setPadding(0, 0, 0, padding_bottom.toInt())
                    }

                    override fun adImpression() {
                        super.adImpression()
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                    }
                })
            }
        } else {
            val scale = resources.displayMetrics.density
            val small_padding = (15 * scale)
            findViewById<RecyclerView>(R.id.options_recyclerview).setPadding(0, 0, 0, small_padding.toInt())
        }
    }

    private fun shouldShowInterstialAd(): Boolean {
        return (!Utils.disable_Other_Ads && Utils.instance.showHomePageInterstAd)
    }

    fun showInterstialAd() {
        // The counter restarts here, so the next interstitial needs another run of taps past the
        // threshold.
        Utils.instance.globalHomeAdsCount = 0

        val interstitial = Interstitial(this, Utils.INTERSTELLER_HOME_ADS_KEY)
        interstitial.loadAd()
        // The error and close callbacks both continue to VideoListActivity, so the user reaches
        // the list whether or not the ad appears.
        interstitial.setOnAdErrorCallback(object : com.appnext.core.callbacks.OnAdError{
            override fun adError(s: String?) {
                moveToNextActivity()
            }
        })
        interstitial.setOnAdClosedCallback(object : com.appnext.core.callbacks.OnAdClosed{
            override fun onAdClosed() {
                moveToNextActivity()
            }
        })
        interstitial.showAd()
    }

    val rootViewGroup: ViewGroup
        get() = findViewById(R.id.root)

    /**
     * Fresh metrics are read on each call; the overlay uses them to fill the full width and height
     * in pixels.
     */
    private fun screenSize(): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics
    }

    private fun showPersonalaizedAds() {
        if (Utils.instance.displayGlobalAds) {
            val adsArray = Utils.instance.globalAds

            adsArray?.let {
                // An empty list yields 0, which the size check below skips
                val randomNum = if (it.isEmpty()) 0 else Random.nextInt(0, it.size)

                // Random.nextInt(0, size) excludes size, so with three ads the index is 0, 1 or 2
                // and this check passes.
                if (randomNum < it.size) {
                    val ads = it[randomNum]
                    // The view is added before its layout params are read, because the root
                    // assigns them during addView.
                    rootViewGroup.addView(globalAdsView)
                    val params = globalAdsView.layoutParams as CoordinatorLayout.LayoutParams
                    params.width = screenSize().widthPixels
                    params.height = screenSize().heightPixels
                    params.gravity = Gravity.CENTER
                    val downloadBtn = globalAdsView.findViewById<Button>(R.id.ads_download_btn)
                    // Map values are typed Any, so each one is cast back to String before use.
                    ads["text"]?.let { downloadBtn.text = it as String }

                    downloadBtn?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                    downloadBtn?.setOnClickListener(object:View.OnClickListener {
                        override fun onClick(view: View) {
                            // The link opens and the overlay is removed only if the ad has an
                            // appUrl; without one, the tap does nothing.
                            ads["appUrl"]?.let {
                                Utils.openURL(this@HomeActivity, it as String)
                                rootViewGroup.removeView(globalAdsView)
                            }
                        }
                    })

                    val closeBtn = globalAdsView.findViewById<ImageButton>(R.id.ads_close_btn)
                    closeBtn?.setOnClickListener(object:View.OnClickListener {
                        override fun onClick(view: View) {
                            // Closing only detaches the view; the lazily built globalAdsView keeps
                            // its listeners.
                            rootViewGroup.removeView(globalAdsView)
                        }
                    })

                    val imgView = globalAdsView.findViewById<ImageView>(R.id.ads_imageview)
                    ads["imgUrl"]?.let { Picasso.with(this).load(it as String).into(imgView) }
                    imgView.setOnClickListener(object:View.OnClickListener {
                        override fun onClick(view: View) {
                            ads["appUrl"]?.let {
                                Utils.openURL(this@HomeActivity, it as String)
                                rootViewGroup.removeView(globalAdsView)
                            }
                        }
                    })

                    // Writing the params back applies the full-screen size and centred gravity set
                    // above.
                    globalAdsView.layoutParams = params
                }
            }
        }
    }

    /**
     * This runs after the request has stored appAdsUrl; if that value is null, a click does
     * nothing.
     */
    private fun updateNavHeader() {
        val downloadBtn = findViewById<Button>(R.id.download_btn)
        downloadBtn?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        downloadBtn?.setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View) {
                Utils.instance.appAdsUrl?.let {
                    Utils.openURL(this@HomeActivity, it)
                }
            }
        })
    }

    private fun initializeAppStart() {
        // StartApp starts only when other ads are not globally disabled. Its splash ad is turned
        // off, and consent is recorded with the current time and a false value.
        if (!Utils.disable_Other_Ads) {
            StartAppSDK.init(this, Utils.STARTAPP_HOME_INTERSTIAL, true);
            StartAppAd.disableSplash()

            StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                false)
        }
    }

    private fun displayAppStartAds(){
        if (!Utils.disable_Other_Ads) {
            // Hiding the ad and failing to show it both lead on to VideoListActivity, so a tap
            // always ends on the genre's list once StartApp reports back.
            startAppAd.showAd(object : AdDisplayListener {
                override fun adHidden(ad: Ad) {
                    moveToNextActivity()
                }

                override fun adDisplayed(ad: Ad) {}

                override fun adClicked(ad: Ad) {}

                override fun adNotDisplayed(ad: Ad?) {
                    moveToNextActivity()
                }

            })
        }
    }
}
