package com.solreto.com.freetamilmovies

/** The video list's spacing: the same rule as the genre list's. */
class VideoItemRecyclerViewMargin(margin: Int, columns: Int) : NameRecyclerViewMargin(margin, columns)
