package com.solreto.com.freetamilmovies

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.time.Duration

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Serves stubs/content at the address that Utils.contentServerURL names; a test may replace a document. */
object ContentServer {
    val replaced = HashMap<String, String?>()
    var delayMillis = 0L
    private val content = File(System.getProperty("user.dir"), "../stubs/content")

    private val server: HttpServer by lazy {
        HttpServer.create(InetSocketAddress("localhost", URI(Utils.contentServerURL).port), 0).apply {
            createContext("/") { exchange ->
                Thread.sleep(delayMillis)
                val path = exchange.requestURI.path
                val file = File(content, path)
                val body = if (replaced.containsKey(path)) replaced[path]?.toByteArray()
                    else if (file.isFile) file.readBytes() else null
                exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                body?.let { exchange.responseBody.write(it) }
                exchange.close()
            }
            start()
        }
    }

    fun start() = server

    fun document(path: String) = JSONObject(File(content, path).readText())
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun resetState() {
        ContentServer.start()
        ContentServer.replaced.clear()
        ContentServer.delayMillis = 0
        Utils.instance.apply {
            globalHomeAdsCount = 0
            globalDetailAdsCount = 0
            startAppAdsCount = 0
            displayGlobalAds = false
            globalAds = null
        }
    }

    /** Serves [document] in place of the one at [path], changed by [change]. */
    fun replace(path: String, change: JSONObject.() -> Unit) {
        ContentServer.replaced[path] = ContentServer.document(path).apply(change).toString()
    }

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            // The clock moves on too, so that delayed messages (Picasso's batches) come.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    fun overlayHidden(activity: Activity) = activity.findViewById<View>(R.id.fullscreen_overlay).visibility == View.GONE

    fun launchHome(): HomeActivity {
        // As on a phone, the screen is laid out before the answer comes: the drawer's header is then there.
        ContentServer.delayMillis = 300
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitFor { overlayHidden(home) }
        return home
    }

    fun launchVideoList(genere: Int): VideoListActivity {
        val home = launchHome()
        tap(home.findViewById(R.id.options_recyclerview), genere)
        val list = Robolectric.buildActivity(VideoListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        waitFor { overlayHidden(list) }
        return list
    }

    /** Lets [drawer] finish sliding, as drawing the screen would. */
    fun settle(drawer: DrawerLayout) = repeat(50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        drawer.computeScroll()
    }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** [chooser] offers to send a text that carries the app's store link. */
    fun assertSharesTheStoreLink(chooser: Intent) {
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.solreto.com.freetamilmovies"))
    }

    fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    /** The text of the view [id] in each row of [list]. */
    fun texts(list: RecyclerView, id: Int): List<String> {
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    /** A single tap on the row at [position], as a finger gives it. */
    fun tap(list: RecyclerView, position: Int) {
        layOut(list)
        val row = list.layoutManager!!.findViewByPosition(position)!!
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }
}
