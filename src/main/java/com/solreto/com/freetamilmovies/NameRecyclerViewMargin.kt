package com.solreto.com.freetamilmovies

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/** Spacing of [margin] pixels around the items of a list laid out in [columns] columns. */
open class NameRecyclerViewMargin(private val margin: Int, private val columns: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        // Only the first row has the margin above it, so rows stay [margin] apart.
        outRect.top = if (position < columns) margin else 0
        outRect.left = margin
        outRect.right = margin
        outRect.bottom = margin
    }
}
