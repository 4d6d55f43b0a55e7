package app.tv.cards.actions

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter
import app.content.ContentItem
import app.prefs.ChannelPlaybackRules
import app.tv.recording.TvRecordButtonPresenter
import app.ui.inline.InlinePlaybackHelper
import app.ui.playback.InlinePlaybackViewHolder
import app.ui.rows.RowViewHolder
import app.util.ViewUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData

/**
 * A [RowPresenter] that handles view creation and data binding for content that may be played
 * inline.
 */
abstract class InlinePlaybackRowPresenter<T : ContentItem, V : RowViewHolder> constructor(
  protected val activity: Activity,
  protected val tvRecordButtonPresenter: TvRecordButtonPresenter,
  private val layoutResource: Int,
  protected val actionListener: CardActionListener,
  protected val isInlineMode: Boolean = false
) :
    RowPresenter() {
  private val inlinePlaybackHelper = InlinePlaybackHelper()
  private var previouslyFocusedViewId: Int? = null
  /**
   * Holds the previous bind's item hash; restoreFocus compares the new item against it, so focus
   * returns only when the same item is rebound.
   */
  private var lastBoundItemHashCode = 0

  init {
    // These rows draw no header, and the row is not dimmed or highlighted on selection.
    headerPresenter = null
    setSelectEffectEnabled(false)
  }

  override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
    val v = LayoutInflater.from(parent.context).inflate(layoutResource, parent, false)
    return createViewHolder(v)
  }

  /**
   * Subclasses should create and return their own ViewHolder instance when this is called
   */
  abstract fun createViewHolder(v: View): RowPresenter.ViewHolder

  override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any) {
    super.onBindRowViewHolder(vh, item)
    // Throws ClassCastException if the holder is not a RowViewHolder.
    vh as RowViewHolder
    @Suppress("UNCHECKED_CAST")
    val contentItem = item as T
    @Suppress("UNCHECKED_CAST")
    bindView(vh as V, contentItem)

    @Suppress("UNCHECKED_CAST")
    bindActions(vh as V, contentItem)

    restoreFocus(vh.view, contentItem)

    if (isInlineMode && vh is InlinePlaybackViewHolder && contentItem.isInlinePlayable) {
      // Throws if an inline-playable item has no content.
      playInline(vh, contentItem.getContent()!!)
    }

    // Must stay after restoreFocus, or the comparison would always match the current item.
    lastBoundItemHashCode = contentItem.hashCode
  }

  /**
   * Bind the required information to the view holder
   */
  protected abstract fun bindView(vh: V, item: T)

  /**
   * Add action listeners and bind relevant data to each action.
   */
  protected abstract fun bindActions(vh: V, item: T)

  private fun restoreFocus(view: View, item: T) {
    // Restore focus on the view with the previously focused id, if applicable
    previouslyFocusedViewId?.let {
      // Check that the view's hash code is correct to avoid assigning focus to another view
      if (item.hashCode == lastBoundItemHashCode) {
        ViewUtils.restoreFocusOnView(view, it)
      }
      // Remove the id from storage so further binds don't constantly reassign focus
      previouslyFocusedViewId = null
    }
  }

  /** Saves the id for the currently focused view to be assigned focus on the next bind */
  private fun rememberFocusedView(view: View) {
    // Null when nothing inside the row has focus, so nothing is restored.
    previouslyFocusedViewId = view.findFocus()?.id
  }

  /**
   * Sets up inline playback of the content in the view holder's video view.
   */
  private fun playInline(vh: InlinePlaybackViewHolder, contentData: ContentData) {
    inlinePlaybackHelper.setupInlinePlayback(
        activity, vh.playbackController, vh.videoView, contentData
    )
  }

  /**
   * Links the first and last visible views in a list to make sure it is not possible to go past
   * the row when they are focused
   */
  protected fun linkFirstAndLastVisible(vararg views: View) {
    val visibleViews = ArrayList<View>()

    views.forEach { view ->
      if (view.visibility == View.VISIBLE) visibleViews.add(view)
    }

    // With visible views A, B, C: A's left and C's right point to themselves, and B keeps default
    // focus search. A single visible view blocks both directions.
    if (visibleViews.isNotEmpty()) {
      visibleViews.forEach {
        it.nextFocusLeftId = View.NO_ID
        it.nextFocusRightId = View.NO_ID
      }

      visibleViews.first()
          .nextFocusLeftId = visibleViews.first().id
      visibleViews.last()
          .nextFocusRightId = visibleViews.last().id
    }
  }

  /** Return true if the content is playable, returns false if it is skipped due to DMA */
  protected fun ContentData.isPlayable(): Boolean {
    // The DMA manager is asked only when dynamic location detection is on and the ref type is not
    // "shared_ref".
    if (AppManager.getDependencyProvider().provideIpLocationManager().isDynamicLocationDetectionEnabled &&
        this.refType != "shared_ref" && AppManager.getDependencyProvider()
            .provideEpgDmaManager()
            .shouldSkipAssociatedChannelForCurrentLineup(this)) {
      return false
    }

    return ChannelPlaybackRules.hasPlayableContent(this)
  }

  /**
   * Adds a click listener to the passed in list of views, preserving any previously attached click
   * listeners and OnFocusChangeListeners. Existing click listeners will be triggered after the
   * focused view is tracked.
   */
  protected fun trackFocus(vararg views: View) {
    views.forEach {
      // Focus is tracked only in inline mode; clicks are tracked in every mode.
      if (isInlineMode) {
        it.onFocusChangeListener = FocusTrackListener(it.onFocusChangeListener, this)
      }
      it.setOnClickListener(ClickTrackListener(ViewUtils.getOnClickListener(it), this))
    }
  }

  /**
   * Tracks the view that is currently focused and calls the previous on focus listener if
   * non-null
   */
  class FocusTrackListener(
    private val listener: View.OnFocusChangeListener?,
    private val presenter: InlinePlaybackRowPresenter<*, *>
  ) :
      View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
      // Losing focus keeps the stored id, so the last focused view is still restored.
      if (hasFocus) {
        presenter.rememberFocusedView(v)
      }

      listener?.onFocusChange(v, hasFocus)
    }
  }

  /**
   * Tracks the view that is clicked and calls the previous click listener if non-null
   */
  class ClickTrackListener(
    private val listener: View.OnClickListener?,
    private val presenter: InlinePlaybackRowPresenter<*, *>
  ) :
      View.OnClickListener {
    override fun onClick(v: View) {
      // Recorded before the wrapped listener runs, in case that listener rebinds the row.
      presenter.rememberFocusedView(v)
      listener?.onClick(v)
    }
  }
}
