package com.solreto.com.freetamilmovies

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

import org.json.JSONException

object NetworkHelper {

    // One queue for the application: each queue keeps its own dispatcher threads.
    private var queue: RequestQueue? = null
    private var queueContext: Context? = null

    /**
     * GETs the JSON document at [url]. A [JSONException] thrown by the listener's didFinished, as
     * when the document lacks a field, goes to didFinishWithJsonParseException.
     */
    fun getData(url: String, context: Context, listener: NetworkInterface) {
        listener.didStartLoaded()
        val request = JsonObjectRequest(Request.Method.GET, url, null,
            { response ->
                try {
                    listener.didFinished(response)
                } catch (e: JSONException) {
                    listener.didFinishWithJsonParseException(e)
                }
            },
            { error -> listener.didFinishedWitherror(error) })
        if (queueContext !== context.applicationContext) {
            queue?.stop()
            queueContext = context.applicationContext
            queue = Volley.newRequestQueue(queueContext)
        }
        queue?.add(request)
    }
}
