package app.options

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.symerex.client.connect.core.datasources.ContentData
import com.valsaro.TVision.R
import core.recordings.ItemViewHolder

/**
 * The options overlay of an item's assets: a row for each asset the account's purchases cover, which
 * a tap picks, then a row for each of the others, marked as needing a subscription; the presenter's
 * item binder gives each row its accessibility text.
 */
abstract class PlaybackOptionsViews {

    /** The views of the overlay (assets_options_overlay); [view] is the one the dialog shows. */
    class PlaybackOptionsViewHolder(overlay: View?) {
        @JvmField val view: View = requireNotNull(overlay)
        @JvmField val mCloseButton: ImageButton = view.findViewById(R.id.playback_options_close)
        @JvmField val mSpinner: ProgressBar = view.findViewById(R.id.playback_options_spinner)
        @JvmField val mOptionsContainer: LinearLayout = view.findViewById(R.id.playback_options_container)
    }

    /** What a tap on a subscribed asset's row does. */
    protected abstract fun onOptionSelected(item: ContentData, activity: Activity)

    /** Binds a row's accessibility text. */
    protected abstract fun createItemBinder(): ListItemBinder

    /** The title of a subscribed asset's row. */
    protected open fun optionText(context: Context, item: ContentData): String = item.title

    open fun setupUI(subscribed: List<ContentData>, unSubscribed: List<ContentData>, vh: PlaybackOptionsViewHolder?, activity: Activity?) {
        if (vh == null || activity == null) return
        val container = vh.mOptionsContainer
        container.removeAllViews()
        vh.mSpinner.visibility = View.GONE
        val binder = createItemBinder().also { it.context = activity }
        subscribed.forEach { item ->
            row(container, binder, item, optionText(activity, item), true).setOnClickListener { onOptionSelected(item, activity) }
        }
        unSubscribed.forEach { item ->
            row(container, binder, item, item.title, false).isEnabled = false
        }
    }

    private fun row(container: LinearLayout, binder: ListItemBinder, item: ContentData, title: String, purchased: Boolean): View {
        val row = LayoutInflater.from(container.context).inflate(R.layout.options_overlay_item, container, false)
        val vh = ItemViewHolder(row)
        vh.title()?.text = title
        vh.subtitle()?.text = if (purchased) "" else container.context.getString(R.string.subscription_required_text)
        binder.bind(vh, OptionsItemMetadata(false, purchased, item.title, "", "", "", "", "", item.id))
        container.addView(row)
        return row
    }

    companion object {
        /** Inflates the overlay for a dialog (not attached to [parent]). */
        @JvmStatic
        fun createVH(activity: Activity, parent: ViewGroup?): PlaybackOptionsViewHolder =
            PlaybackOptionsViewHolder(LayoutInflater.from(activity).inflate(R.layout.assets_options_overlay, parent, false))
    }
}
