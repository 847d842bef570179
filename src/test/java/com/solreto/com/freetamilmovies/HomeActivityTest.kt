package com.solreto.com.freetamilmovies

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class HomeActivityTest : AppTest() {

    @Test
    fun listsEveryGenreInOrderBehindTheLoadingOverlay() {
        ContentServer.delayMillis = 500
        val controller = Robolectric.buildActivity(HomeActivity::class.java).create()
        val home = controller.get()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.fullscreen_overlay).visibility)
        controller.start().resume().visible()
        waitFor { overlayHidden(home) }

        val list = home.findViewById<RecyclerView>(R.id.options_recyclerview)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.genere_name).text.toString() }
        assertEquals(listOf("Action", "Comedy", "Drama"), names)
    }
}
