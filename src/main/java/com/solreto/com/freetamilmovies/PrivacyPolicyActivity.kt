/*
 * Shows the policy layout with the toolbar as action bar, titled and with an Up arrow. Choosing Up
 * (android.R.id.home) finishes the activity, so the user returns to the screen that started it.
 * Any other menu item is left to the superclass.
 */
package com.solreto.com.freetamilmovies

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

/** Shows the app's privacy policy. */
class PrivacyPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setTitle(R.string.nav_privacy)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
