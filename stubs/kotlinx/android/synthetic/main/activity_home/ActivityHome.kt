// Stand-in for the views that the Kotlin Android Extensions compiler plugin gives for
// layout/activity_home.xml; that plugin does not run under Maven. Each view is looked up by its id.
package kotlinx.android.synthetic.main.activity_home

import android.app.Activity
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView
import com.solreto.com.freetamilmovies.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.drawer_layout: DrawerLayout get() = findViewById(R.id.drawer_layout)
val Activity.nav_view: NavigationView get() = findViewById(R.id.nav_view)
val Activity.fullscreen_overlay: FrameLayout get() = findViewById(R.id.fullscreen_overlay)
