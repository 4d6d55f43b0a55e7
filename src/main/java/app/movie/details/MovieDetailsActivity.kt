/*
 * Builds the movie details screen from a view model scoped to this activity. onCreate wires the
 * views, observes movieDetails and relatedVideos, and asks for the details only on a fresh start.
 * A successful details result fills the title, enables Watch and Record, and then requests the
 * related videos, so the related list can only fill after the details load. The activity is also
 * the RecordOptionsCallback of its recording action: it shows dialogs on its own fragment manager
 * and shows the modal spinner as its inline spinner.
 */
package app.movie.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.dialog.DialogManager
import app.recordings.ui.ActivityRecordingAction
import app.tv.client.connect.core.record.RecordOptionsCallback
import com.symerex.client.connect.core.util.DataRequestStatus
import com.valsaro.TVision.R
import rx.functions.Action0

/**
 * The details page of a movie a tile opens: its title, Watch (the playback options of its assets)
 * and Record (their record options), then the videos related to it.
 */
class MovieDetailsActivity : AppCompatActivity(), RecordOptionsCallback {
    /**
     * Assigned in onCreate, so the spinner callbacks below must not run before onCreate.
     */
    private lateinit var spinner: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movie_details)
        val title = findViewById<TextView>(R.id.movie_details_title)
        val related = findViewById<LinearLayout>(R.id.movie_details_related)
        val actions = findViewById<View>(R.id.movie_details_actions)
        spinner = findViewById(R.id.movie_details_spinner)
        // The activity serves both as the host and as the callback that shows the dialogs and
        // spinners.
        val recordingAction = ActivityRecordingAction(this, this)
        val model = ViewModelProvider(this)[MovieDetailsViewModel::class.java]
        // A success with data fills the screen, a non-null failure shows the error text, and a
        // null result leaves the screen as it is. Each success sets the listeners again and asks
        // for the related videos again.
        model.movieDetails.observe(this) { result ->
            val content = result?.data
            if (result?.status == DataRequestStatus.SUCCESS && content != null) {
                title.text = content.title
                actions.visibility = View.VISIBLE
                findViewById<View>(R.id.movie_details_watch).setOnClickListener {
                    DialogManager.getInstance().showPlaybackOptionOverlay(content, this, content.representsLiveProgram())
                }
                findViewById<View>(R.id.movie_details_record).setOnClickListener {
                    recordingAction.onRecordAction(content, null)
                }
                // This is the only place the related videos are requested, so a failed details
                // load leaves the list empty.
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
        // After recreation the view model still holds its LiveData, and the observers receive the
        // last value again. Missing extras become an empty Bundle.
        if (savedInstanceState == null) {
            model.loadMovieDetailInfo(intent.extras ?: Bundle())
        }
    }

    override fun pushDialogFragment(dialogFragment: DialogFragment) {
        dialogFragment.show(supportFragmentManager, "dialog_fragment")
    }

    /** Details are opened signed in, so the action runs at once. */
    override fun loginAndSelectProfile(onCompletedAction: Action0) {
        onCompletedAction.call()
    }

    /**
     * The modal and inline spinners are the same view.
     */
    override fun showModalSpinner() {
        showSpinner()
    }

    override fun hideModalSpinner() {
        hideSpinner()
    }

    override fun showSpinner() {
        spinner.visibility = View.VISIBLE
    }

    override fun hideSpinner() {
        spinner.visibility = View.GONE
    }
}
