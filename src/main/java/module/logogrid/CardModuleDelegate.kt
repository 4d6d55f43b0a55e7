/*
 * Supplies the item delegate for content shown as a card in a grid. It inflates the card layout,
 * and its span count comes from an integer resource. bind sets the title and the root's
 * accessibility description from the item, then passes the holder to an ImageItemBinder to fill in
 * the rest. The holder uses one ImageView as both the image and the navigation target, and uses
 * its title TextView as the placeholder info text.
 */
package module.logogrid

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.symerex.client.connect.core.datasources.ContentData
import com.valsaro.TVision.R
import tv.client.app.platform.core.modules.LoggingDecorator
import tv.client.app.platform.mobile.ui.ItemDelegate
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModuleViewHolder
import h.i.a.c.b.f1.r.binders.ImageItemBinder

open class CardModuleDelegate: ItemDelegate<ContentData, CardModuleDelegate.CardViewHolder>() {

    private val mItemBinder: ImageItemBinder<CardViewHolder> = ImageItemBinder()

    override fun getSpanCountResourceInt(): Int {
        // This returns the resource ID of the span count, not the count itself, so callers must
        // resolve it against resources.
        return R.integer.module_item_card_spancount
    }

    open override fun createViewHolder(parent: ViewGroup): CardViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.module_card_grid_item, parent, false)
        return CardViewHolder(view)
    }

    override fun bind(data: ContentData, itemVH: CardViewHolder, activity: Activity, loggingDecorator: LoggingDecorator?) {

        // With an empty title, the description and title text are cleared so that nothing from an
        // earlier bind on this holder remains.
        if (data.title.isNotEmpty()) {
            itemVH.parent.contentDescription = data.title
            itemVH.mTitle.text = data.title
        } else {
            itemVH.parent.contentDescription = null
            itemVH.mTitle.text = ""
        }

        // The text is set before the shared binder runs, so anything the binder writes to the
        // title view as placeholder text comes after it.
        mItemBinder.bind(data, itemVH, activity, loggingDecorator)
    }

    class CardViewHolder(view: View): BaseModuleViewHolder(view) {
        private val mParent: View = view.findViewById(R.id.root)
        var mImage: ImageView = view.findViewById(R.id.cell_thumb)
        var mTitle: TextView = view.findViewById(R.id.cell_txt_title)

        /**
         * This gives read-only access to the root view, while the backing field stays private.
         */
        val parent: View
            get() = mParent

        override fun getImageView(): ImageView {
            return mImage
        }

        /**
         * The same ImageView is returned as the image view and as the navigation view, so a tap on
         * the thumbnail opens the details.
         */
        override fun getDetailsNavigationView(): ImageView {
            return mImage
        }

        override fun getPlaceHolderInfoTxt(): TextView {
            // The title view also acts as the placeholder info text, so placeholder text and the
            // title share one view.
            return mTitle
        }
    }
}
