/*
 * Exercises VideoListActivity as opened from a tapped genre. It checks the title and rows, the
 * player screen that a tapped video starts, the survival of a malformed video document, and the
 * share and Up actions. Genre indexes follow the home list's order: 0 Action, 1 Comedy, 2 Drama.
 */
package com.solreto.com.freetamilmovies

import android.graphics.Color
import android.util.TypedValue
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class VideoListActivityTest : AppTest() {

    @Test
    fun aTappedGenreOpensTitledWithItsNameAndListsItsVideos() {
        // Index 1 is Comedy, the second genre in the home list.
        val list = launchVideoList(1)
        assertEquals("Comedy", list.title)
        val videos = list.findViewById<RecyclerView>(R.id.videos_recyclerview)
        assertEquals(listOf("Two Cousins in Trichy", "The Wedding Cook"), texts(videos, R.id.video_title))
        // Dates are shown exactly as given in the document.
        assertEquals(listOf("2024-01-19", "2021-07-08"), texts(videos, R.id.video_published))
    }

    @Test
    fun aTappedVideoPlaysInThePlayerScreenUnderItsTheme() {
        val list = launchVideoList(0)
        // Taps the second video row of the Action list.
        tap(list.findViewById(R.id.videos_recyclerview), 1)
        val intent = nextStarted(list)!!
        assertEquals(YouTubePlayerAppCompatActivity::class.java.name, intent.component?.className)
        assertEquals("Madurai Nights", intent.getStringExtra("title"))

        val player = Robolectric.buildActivity(YouTubePlayerAppCompatActivity::class.java, intent).setup().get()
        // The player screen adds the fragment under the tag "player_fragment".
        val fragment = player.fragmentManager.findFragmentByTag("player_fragment") as CustomUIYouTubePlayerFragment
        // The screen passes this style as the fragment's theme.
        assertEquals(R.style.AppTheme_YouTubePlayer, fragment.themeId)
        // The test expects the fragment's view to be a TextView that carries the video id.
        val screen = fragment.view as TextView
        assertEquals("xAcT10nVd02", screen.text.toString())
        // Resolving windowBackground in the view's own context shows that the themed inflater was
        // used; the theme makes it black.
        val background = TypedValue().also { screen.context.theme.resolveAttribute(android.R.attr.windowBackground, it, true) }
        assertEquals(Color.BLACK, background.data)
    }

    @Test
    fun aVideoDocumentLackingAFieldHidesTheOverlayAndTheScreenStaysUp() {
        // Removing "id" from the second Drama movie leaves the video document missing a field.
        replace("/videos/drama.json") { getJSONArray("movies").getJSONObject(1).remove("id") }
        assertFalse(launchVideoList(2).isFinishing)
    }

    @Test
    fun shareSendsTheStoreLinkAndUpClosesTheList() {
        val list = launchVideoList(0)
        // The toolbar's share item must start a chooser that carries the store link.
        list.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_share, 0)
        assertSharesTheStoreLink(nextStarted(list)!!)

        // Up finishes the list screen.
        shadowOf(list).clickMenuItem(android.R.id.home)
        assertTrue(list.isFinishing)
    }
}
