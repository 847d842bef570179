// Stand-in for the Appnext ad SDK, which no registry serves; ad networks are not rebuilt here.
package com.appnext.base

import android.content.Context

object Appnext {
    fun init(context: Context) {}
}
