/*
 * Builds the full-screen variant of the mobile playback controls. initView inflates the
 * playback_controls layout into this view and binds each inherited control field by id. One shared
 * click listener then routes button taps to the playback actions. The seek bar gets its own change
 * listener, and two arrow animators drive the forward and rewind tap symbols.
 */
package com.symerex.client.connect.mobile.playback

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.valsaro.TVision.R
import mobile.playback.ui.ArrowsAnimator

class FullScreenPlaybackControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MobilePlaybackControlsView(context, attrs, defStyleAttr) {

    /**
     * Reports the thumbnail as off in every case for this variant.
     */
    override fun isThumbnailOn(): Boolean {
        return false
    }

    override fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this view as the root attaches the layout's children under it. Each lookup below
        // needs its id to exist in playback_controls.
        inflater.inflate(R.layout.playback_controls, this)
        headerTextView1 = findViewById(R.id.playback_txt_title1)
        headerThumb = findViewById(R.id.playback_thumb)
        headerTextView2 = findViewById(R.id.playback_txt_title2)
        parentalRating = findViewById(R.id.parental_rating)
        mediaQuality = findViewById(R.id.media_quality)
        playPauseBtn = findViewById(R.id.playback_btn_playpause)
        forwardBtn = findViewById(R.id.playback_btn_forward)
        rewindBtn = findViewById(R.id.playback_btn_rewind)
        seekbarCurrentText = findViewById(R.id.playback_txt_seekcurrent)
        seekBar = findViewById(R.id.playback_seekbar)
        seekbarTotalText = findViewById(R.id.playback_txt_seektotal)
        seekbarTimeIndicator = findViewById(R.id.playback_txt_seektime)
        skipBtn = findViewById(R.id.playback_btn_skip)
        audioOptionsBtn = findViewById(R.id.playback_btn_audio_options)
        recordButton = findViewById(R.id.playback_btn_record)
        backBtn = findViewById(R.id.back_btn)
        playBackHeaderView = findViewById(R.id.titlebar_container)
        playbackControlsHolder = findViewById(R.id.control_center)
        seekControlsHolder = findViewById(R.id.controls_layout)
        rewindCounter = findViewById(R.id.rewind_counter)
        rewindSymbol = findViewById(R.id.rwd_skip_tap)
        forwardCounter = findViewById(R.id.forward_counter)
        forwardSymbol = findViewById(R.id.ff_skip_tap)
        detailsButton = findViewById(R.id.playback_btn_details)

        // Serves all seven buttons and dispatches on the clicked view's id. An id that is not
        // listed only reschedules the hide task.
        val clickListener = object : OnClickListener {
            override fun onClick(view: View) {
                // Runs before the button's action on every click. When no controls listener is
                // set, the call is skipped.
                playbackControlsListener?.scheduleHideControlTask()

                when (view.id) {
                    R.id.playback_btn_playpause -> togglePlayPause()
                    R.id.playback_btn_forward -> onForward()
                    R.id.playback_btn_rewind -> onRewind()
                    R.id.playback_btn_skip -> onSkip()
                    R.id.playback_btn_audio_options -> showAudioOptions()
                    R.id.playback_btn_details -> showDetails()
                    R.id.back_btn -> onBack()
                }
            }
        }
        playPauseBtn.setOnClickListener(clickListener)
        forwardBtn.setOnClickListener(clickListener)
        rewindBtn.setOnClickListener(clickListener)
        skipBtn.setOnClickListener(clickListener)
        audioOptionsBtn.setOnClickListener(clickListener)
        backBtn.setOnClickListener(clickListener)
        detailsButton.setOnClickListener(clickListener)
        // Seek bar changes go to seekBarChangeListener rather than the click listener.
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener)
        // The skip flag is cleared even though skipBtn has a listener attached above.
        showSkipBtn = false
        // Created after forwardSymbol and rewindSymbol are bound, because the animators take those
        // views. The flag is true only for the rewind animator.
        ffAnimator = ArrowsAnimator(forwardSymbol, false)
        rwdAnimator = ArrowsAnimator(rewindSymbol, true)
    }
}
