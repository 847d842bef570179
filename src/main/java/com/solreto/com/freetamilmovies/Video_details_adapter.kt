/*
 * Binds each video map to a row from the Activity's inflater. Title and date come as text from the
 * "title" and "publishedAt" keys, and the thumbnail loads through Picasso from "turl". The date is
 * shown exactly as stored, with no formatting.
 */
package com.solreto.com.freetamilmovies

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

/** A row per video: its thumbnail, its title and when it was published. */
class Video_details_adapter(private var list: ArrayList<HashMap<String, String>>, private val activity: Activity) :
    RecyclerView.Adapter<Video_details_adapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.video_thumbnail)
        val title: TextView = view.findViewById(R.id.video_title)
        val publishedAt: TextView = view.findViewById(R.id.video_published)
    }

    fun updateList(list: ArrayList<HashMap<String, String>>) {
        // Nothing is notified here, so the caller must refresh the adapter after swapping lists.
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(activity.layoutInflater.inflate(R.layout.video_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = list[position]
        // A missing key gives null, which leaves the TextView empty.
        holder.title.text = video["title"]
        holder.publishedAt.text = video["publishedAt"]
        Picasso.with(activity).load(video["turl"]).into(holder.thumbnail)
    }

    override fun getItemCount() = list.size
}
