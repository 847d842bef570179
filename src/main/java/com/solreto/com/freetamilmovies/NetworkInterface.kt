package com.solreto.com.freetamilmovies

import com.android.volley.VolleyError

import org.json.JSONException
import org.json.JSONObject

/** What a screen hears of one request made through [NetworkHelper]. */
interface NetworkInterface {
    fun didStartLoaded()
    fun didFinished(response: JSONObject)
    fun didFinishedWitherror(error: VolleyError)
    fun didFinishWithJsonParseException(error: JSONException)
}
