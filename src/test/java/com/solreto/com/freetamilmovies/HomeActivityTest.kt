/*
 * Drives HomeActivity against the content server. It checks the genre list and its loading
 * overlay, the survival of bad or failed documents, the drawer header and items, Back handling,
 * the privacy screen, and the rating prompt kept by VMAppRater in the "apprater" preferences. Each
 * test starts from the state that AppTest.resetState sets.
 */
package com.solreto.com.freetamilmovies

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeActivityTest : AppTest() {

    @Test
    fun listsEveryGenreInOrderBehindTheLoadingOverlay() {
        // The 500 ms delay keeps the response away long enough to see the overlay still showing
        // after create.
        ContentServer.delayMillis = 500
        val controller = Robolectric.buildActivity(HomeActivity::class.java).create()
        val home = controller.get()
        // The overlay is already visible right after create, before start and resume.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.fullscreen_overlay).visibility)
        controller.start().resume().visible()
        waitFor { overlayHidden(home) }

        val list = home.findViewById<RecyclerView>(R.id.options_recyclerview)
        // Genres appear in the order of the document.
        assertEquals(listOf("Action", "Comedy", "Drama"), texts(list, R.id.genere_name))
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // The first genre is the selected one.
        assertEquals(ContextCompat.getColor(home, R.color.selectedGenere), (rows[0].background as ColorDrawable).color)
        // An alpha of 0 shows that unselected rows get Color.TRANSPARENT.
        assertEquals(0, (rows[1].background as ColorDrawable).alpha)
    }

    @Test
    fun aDocumentLackingAFieldOrAServerErrorHidesTheOverlayAndTheAppStaysUp() {
        // Without appAdsUrl, the document fails to parse in the listener. The list stays empty and
        // the activity must not finish.
        replace("/genere.json") { remove("appAdsUrl") }
        val home = launchHome()
        assertFalse(home.isFinishing)
        assertEquals(0, home.findViewById<RecyclerView>(R.id.options_recyclerview).adapter?.itemCount ?: 0)

        // A null replacement makes the server answer 404, which takes Volley's error path.
        ContentServer.replaced["/genere.json"] = null
        assertFalse(launchHome().isFinishing)
    }

    @Test
    fun headerShowsTheImageAndItsButtonOpensAppAdsUrl() {
        val home = launchHome()
        val header = home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        // Waits for Picasso to deliver the header image, since it arrives through the main looper.
        waitFor { header.findViewById<ImageView>(R.id.imageView).drawable != null }

        header.findViewById<View>(R.id.download_btn).performClick()
        assertEquals(ContentServer.document("/genere.json").getString("appAdsUrl"), nextStarted(home)?.dataString)
    }

    @Test
    fun eachDrawerItemStartsItsIntentAndClosesTheDrawer() {
        val home = launchHome()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu
        // Opens the drawer without animation, triggers the item, lets the drawer slide shut, and
        // returns the intent the item started.
        fun select(id: Int): Intent {
            drawer.openDrawer(GravityCompat.START, false)
            menu.performIdentifierAction(id, 0)
            settle(drawer)
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
            return nextStarted(home)!!
        }

        assertEquals(PrivacyPolicyActivity::class.java.name, select(R.id.nav_manage).component?.className)

        assertSharesTheStoreLink(select(R.id.nav_share))

        // Rating opens the store app's market URI for this package.
        assertEquals("market://details?id=com.solreto.com.freetamilmovies", select(R.id.nav_rate).dataString)
        assertEquals(Utils.more_Apps_Link, select(R.id.nav_more).dataString)

        val feedback = select(R.id.nav_send)
        assertEquals("mailto:" + Utils.feedback_Email, feedback.dataString)
        assertTrue(feedback.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains(home.getString(R.string.app_name)))
    }

    @Test
    fun backClosesAnOpenDrawerBeforeLeaving() {
        val home = launchHome()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        // The first Back only closes the open drawer.
        home.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(home.isFinishing)

        // With the drawer shut, Back finishes the activity.
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun privacyPolicyScreenShowsThePolicyAndUpClosesIt() {
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        assertEquals(privacy.getString(R.string.privacy_policy), privacy.findViewById<TextView>(R.id.privacy_policy_text).text.toString())
        // Up goes through onOptionsItemSelected, which finishes the screen.
        shadowOf(privacy).clickMenuItem(android.R.id.home)
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun ratingPromptComesPastTheThresholdsAndEndsAfterRate() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE)
        // Launches 1 to 4 stay below the threshold of 5 launches.
        repeat(4) { Robolectric.buildActivity(HomeActivity::class.java).setup() }
        assertNull(ShadowDialog.getLatestDialog())

        // Five launches, but all on the first day.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The fifth launch reaches 5, but less than 3 days have passed since the first launch.
        assertNull(ShadowDialog.getLatestDialog())

        // Back-dating the first launch by four days clears the 3-day threshold.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(4).toMillis()).apply()
        // The sixth launch has count 6 ≥ 5 and more than 3 days passed, so the dialog shows and
        // Later is pressed.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling runs the dialog's click handling on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        // Later: the count starts again.
        ShadowDialog.reset()
        // After Later, the count restarts at 1 with the first launch set to now, so no prompt
        // appears.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertNull(ShadowDialog.getLatestDialog())

        // Count 9 becomes 10 on the next launch, and a first launch at time 0 is long past 3 days.
        prefs.edit().putLong("launch_count", 9).putLong("date_firstlaunch", 0).apply()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Rate now opens the store page for this package.
        assertEquals("market://details?id=com.solreto.com.freetamilmovies", nextStarted(home)?.dataString)
        ShadowDialog.reset()
        // dontshowagain, set by Rate now, makes every later launch return before counting, so no
        // dialog appears.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        assertNull(ShadowDialog.getLatestDialog())
    }
}
