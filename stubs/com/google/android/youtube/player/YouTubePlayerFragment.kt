// Stand-in for the YouTube Android Player API, which no registry serves and whose player is the
// YouTube app on a phone: only the members that CustomUIYouTubePlayerFragment uses. It plays nothing;
// once started it reports its player ready, and its view shows the id of the video given to it.
package com.google.android.youtube.player

import android.app.Fragment
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

interface YouTubePlayer {
    fun loadVideo(videoId: String)
    fun cueVideo(videoId: String)

    interface Provider

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider, player: YouTubePlayer, wasRestored: Boolean)
    }
}

open class YouTubePlayerFragment : Fragment(), YouTubePlayer.Provider {

    private var listener: YouTubePlayer.OnInitializedListener? = null
    private var screen: TextView? = null

    private val player = object : YouTubePlayer {
        override fun loadVideo(videoId: String) {
            screen?.text = videoId
        }

        override fun cueVideo(videoId: String) {
            screen?.text = videoId
        }
    }

    fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        screen = TextView(inflater.context).apply { gravity = Gravity.CENTER }
        return screen!!
    }

    override fun onResume() {
        super.onResume()
        listener?.onInitializationSuccess(this, player, false)
    }
}
