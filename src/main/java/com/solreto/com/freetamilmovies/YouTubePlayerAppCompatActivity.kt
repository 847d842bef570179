/*
 * Plays a YouTube video in a custom-UI player fragment, reading the video ID and optional theme
 * from the launching intent and adding the fragment only once.
 */
package com.solreto.com.freetamilmovies

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts a [CustomUIYouTubePlayerFragment] inside an [AppCompatActivity].
 */
class YouTubePlayerAppCompatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_player)
        // The platform fragment manager, since the player is an android.app.Fragment.
        val playerFragment = fragmentManager.findFragmentByTag(PLAYER_FRAG_TAG)
        // A fragment found by this tag was restored after recreation, so adding another would
        // stack a second player.
        if (playerFragment == null) {
            // Get theme ID from intent if requested
            val useCustomTheme = intent.getBooleanExtra(Utils.EXTRA_USE_CUSTOM_THEME, false)
            // Without the extra, or when it is false, a null theme is passed.
            val themeId = if (useCustomTheme) R.style.AppTheme_YouTubePlayer else null

            val customPlayerFragment = CustomUIYouTubePlayerFragment.newInstance(
                    intent.getStringExtra(Utils.EXTRA_VIDEO_YOUTUBE_ID), Utils.Youtube_API_KEY, themeId, true)

            fragmentManager.beginTransaction().add(R.id.fragment_container, customPlayerFragment,
                    PLAYER_FRAG_TAG).commit()
        }
    }

    companion object {
        private const val PLAYER_FRAG_TAG = "player_fragment"
    }
}
