package com.solreto.com.freetamilmovies

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences

/**
 * Counts launches from the first one and, once enough launches and days have passed, asks in a
 * dialog to rate the app.
 */
object VMAppRater {

    private const val DAYS_UNTIL_PROMPT = 3
    private const val LAUNCHES_UNTIL_PROMPT = 5
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    fun app_launched(context: Context) {
        val prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE)
        if (prefs.getBoolean("dontshowagain", false)) {
            return
        }
        val now = System.currentTimeMillis()
        val launchCount = prefs.getLong("launch_count", 0) + 1
        val firstLaunch = prefs.getLong("date_firstlaunch", now)
        prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply()

        if (launchCount >= LAUNCHES_UNTIL_PROMPT && now >= firstLaunch + DAYS_UNTIL_PROMPT * DAY_MILLIS) {
            showRateDialog(context, prefs)
        }
    }

    private fun showRateDialog(context: Context, prefs: SharedPreferences) {
        val appName = context.getString(R.string.app_name)
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.rate_title, appName))
            .setMessage(context.getString(R.string.rate_message, appName))
            .setPositiveButton(R.string.rate_now) { _, _ ->
                prefs.edit().putBoolean("dontshowagain", true).apply()
                Utils.rateApp(context)
            }
            // Later starts the count again, so the dialog comes back once both thresholds pass anew.
            .setNegativeButton(R.string.rate_later) { _, _ ->
                prefs.edit().remove("launch_count").remove("date_firstlaunch").apply()
            }
            .show()
    }
}
