/*
 * Lists the playing stream's audio tracks as tappable rows in an overlay dialog, built in onCreate
 * from the options it was given; the presenter names each track and the listener receives the
 * pick.
 */
package mobile.playback.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.buildinfo.ResourceIds
import com.symerex.client.connect.core.media.audio.AudioTrackPresenter
import com.valsaro.TVision.R
import core.audio.tracks.AudioTrackOptions

/** The audio tracks of the stream playing, the selected one marked; a tap hands the track to the listener and closes. */
class AudioOptionsDialog(
    context: Context,
    private val options: AudioTrackOptions,
    private val presenter: AudioTrackPresenter,
    private val listener: AudioOptionsListener
) : Dialog(context, ResourceIds.AppStyles.OverlayDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_audio_options)
        val tracks = findViewById<LinearLayout>(R.id.audio_options_tracks)
        options.tracks.forEach { track ->
            val row = LayoutInflater.from(context).inflate(R.layout.options_overlay_item, tracks, false)
            val name = row.findViewById<TextView>(R.id.options_item_title)
            name.text = presenter.getTrackName(track)
            // Tracks are compared with equals, so only a row matching the selected track gets the
            // highlight colour.
            if (track == options.selectedTrack) name.setTextColor(ContextCompat.getColor(context, R.color.highlight))
            row.setOnClickListener {
                // The listener runs before dismiss, so it acts while the dialog is still showing.
                listener.onAudioTrackSelected(track)
                dismiss()
            }
            tracks.addView(row)
        }
    }
}
