package com.symerex.client.connect.mobile.details.seriesepisode

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Hosts the details of the series or episode a tile opens ("ref_id", "ref_type" extras). */
class SeriesEpisodeDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, SeriesEpisodeDetailsFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
