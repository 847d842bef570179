/*
 * Binds each genre map to a row: the "name" text, a Picasso load of "turl" into the image, and a
 * highlight when the name equals the selected one. updateGenere records the selection and rebinds
 * every row. updateList only swaps the backing list, so the caller must notify the adapter itself.
 * Matching is by name, so genres that share a name are highlighted together.
 */
package com.solreto.com.freetamilmovies

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

/** A row per genre: its thumbnail and its name. The selected genre's row stands out. */
class NameAdapter(private var list: ArrayList<HashMap<String, String>>, private val context: Context) :
    RecyclerView.Adapter<NameAdapter.ViewHolder>() {

    /**
     * Holds the name of the selected genre, compared with each row's "name" in onBindViewHolder.
     */
    private var selectedGenere: String? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.genere_image)
        val name: TextView = view.findViewById(R.id.genere_name)
    }

    fun updateList(list: ArrayList<HashMap<String, String>>) {
        // No notify is sent here; rows keep showing the old list until the adapter is told to
        // change.
        this.list = list
    }

    fun updateGenere(name: String) {
        selectedGenere = name
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.name_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val genere = list[position]
        holder.name.text = genere["name"]
        holder.itemView.setBackgroundColor(
            if (genere["name"] == selectedGenere) ContextCompat.getColor(context, R.color.selectedGenere) else Color.TRANSPARENT)
        Picasso.with(context).load(genere["turl"]).into(holder.image)
    }

    override fun getItemCount() = list.size
}
