/*
 * A YouTubePlayerFragment that takes its video id, API key, theme and autoplay flag from the
 * arguments Bundle that newInstance builds. onCreate starts initializing the player with the key.
 * onCreateView applies the theme to the views it inflates. onInitializationSuccess then loads or
 * cues the video. The arguments must be set before onCreate runs, as newInstance does, or the key
 * reads as empty and no video is played.
 */
package com.solreto.com.freetamilmovies

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment

/** The YouTube player for one video, drawn under the theme given to it, if any. */
class CustomUIYouTubePlayerFragment : YouTubePlayerFragment(), YouTubePlayer.OnInitializedListener {

    private val videoId get() = arguments?.getString(ARG_VIDEO_ID)
    /**
     * getInt gives 0 for a missing key, and the elvis covers missing arguments, so 0 means "no
     * theme" throughout.
     */
    val themeId get() = arguments?.getInt(ARG_THEME_ID) ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this as the listener routes the result back to onInitializationSuccess below.
        initialize(arguments?.getString(ARG_API_KEY) ?: "", this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Wrapping the activity in the theme and cloning the inflater makes the views that super
        // inflates resolve their attributes from that theme.
        val themedInflater = if (themeId != 0) inflater.cloneInContext(ContextThemeWrapper(activity, themeId)) else inflater
        return super.onCreateView(themedInflater, container, savedInstanceState)
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        videoId?.let {
            // loadVideo starts playback once loaded, while cueVideo only prepares the video. A
            // missing flag reads false, so the video is cued.
            if (arguments?.getBoolean(ARG_AUTO_PLAY) == true) player.loadVideo(it) else player.cueVideo(it)
        }
    }

    companion object {
        private const val ARG_VIDEO_ID = "video_id"
        private const val ARG_API_KEY = "api_key"
        private const val ARG_THEME_ID = "theme_id"
        private const val ARG_AUTO_PLAY = "auto_play"

        /** [autoPlay]: play the video as soon as the player is ready, rather than only cue it. */
        fun newInstance(videoId: String?, apiKey: String, themeId: Int?, autoPlay: Boolean): CustomUIYouTubePlayerFragment {
            val fragment = CustomUIYouTubePlayerFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_VIDEO_ID, videoId)
                putString(ARG_API_KEY, apiKey)
                // A null theme is stored as 0, which onCreateView reads as leaving the inflater
                // unthemed.
                putInt(ARG_THEME_ID, themeId ?: 0)
                putBoolean(ARG_AUTO_PLAY, autoPlay)
            }
            return fragment
        }
    }
}
