package app.movie.details

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.connect.mobile.playback.FullScreenPlaybackActivity
import com.valsaro.TVision.R

/** The details page of a movie a tile opens: its title, its play button, then the videos related to it. */
class MovieDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_details)
        val title = findViewById<TextView>(R.id.movie_details_title)
        val related = findViewById<LinearLayout>(R.id.movie_details_related)
        val play = findViewById<Button>(R.id.movie_details_play)
        val model = ViewModelProvider(this)[MovieDetailsViewModel::class.java]
        model.movieDetails.observe(this) { result ->
            val content = result?.data
            if (result?.status == DataRequestStatus.SUCCESS && content != null) {
                title.text = content.title
                play.setOnClickListener { FullScreenPlaybackActivity.start(this, content) }
                model.getRelatedVideos(content)
            } else if (result != null) {
                title.setText(R.string.movie_details_error)
            }
        }
        model.relatedVideos.observe(this) { result ->
            related.removeAllViews()
            result?.data?.forEach { item ->
                val row = LayoutInflater.from(this).inflate(R.layout.home_tile_item, related, false) as TextView
                row.text = item.title
                related.addView(row)
            }
        }
        if (savedInstanceState == null) {
            model.loadMovieDetailInfo(intent.extras ?: Bundle())
        }
    }
}
