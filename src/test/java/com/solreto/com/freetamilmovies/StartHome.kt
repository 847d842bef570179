package com.solreto.com.freetamilmovies

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.time.Duration

import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command, not one of the tests: launches HomeActivity against stubs/content, prints the
 * genres that the home screen shows and saves the screen as target/home-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartHome : AppTest() {

    @Test
    fun start() {
        val home = launchHome()
        val list = home.findViewById<RecyclerView>(R.id.options_recyclerview)
        texts(list, R.id.genere_name).forEach { println("Genre: $it") }
        waitFor { (0 until list.childCount).all { list.getChildAt(it).findViewById<ImageView>(R.id.genere_image).drawable != null } }
        // Picasso fades the thumbnails in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val screen = home.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/home-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved: " + file.absolutePath)
    }
}
