/*
 * Shows a content module as one horizontally scrolling row of logo items, capped at maxItems
 * entries. Each bind builds a fresh ContentAdapter over the first maxItems entries of the module
 * data. It gives the adapter a presenter selector that wraps the item delegate, hands it the
 * logging decorator, then swaps it into the view holder's recycler. hasOverflowItems reads the
 * same cap, so setMaxItems changes both what later binds show and whether overflow is reported.
 */
package app.module.logo.freescroll

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tv.client.app.platform.mobile.ui.ContentAdapter
import tv.client.app.platform.mobile.ui.PresenterSelector
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModulePresenter
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModuleViewHolder
import com.valsaro.TVision.R
import core.home.module.ContentModule as ContentModule2
import module.logogrid.ItemViewHolder
import module.logogrid.LogoModuleDelegate

class LogoScrollModule<M : ContentModule2> : BaseModulePresenter<M, LogoScrollModule.ModuleViewHolder>() {
    private lateinit var adapter: ContentAdapter
    private val itemPresenter = object : LogoModuleDelegate() {
        override fun createViewHolder(parent: ViewGroup): ItemViewHolder {
            // The item view is inflated without attaching it to the parent, so the recycler can
            // attach it itself.
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.module_logo_horizontal_free_scroll_item, parent, false))
        }
    }
    /** Maximum number of items to display */
    private var maxItems: Int = 15

    override fun hasOverflowItems(context: Context, module: M): Boolean {
        val data = module.data
        // Null data counts as no overflow; with the cap at 15, 16 items give true and exactly 15
        // give false.
        return data != null && data.size > maxItems
    }

    override fun bind(module: M, moduleVH: ModuleViewHolder, activity: Activity, loggingDecorator: BaseModulePresenter<M, ModuleViewHolder>.LoggingDecorator) {
        bindViewHolder(module, moduleVH, activity)

        // The adapter is built on every bind, so each recycler shows the items of the module
        // bound to it.
        val data = module.data
        // With 20 items and a cap of 15, this shows indices 0 to 14; with 8 items all 8 show; null
        // data passes null.
        adapter = ContentAdapter(data?.subList(0, minOf(maxItems, data.size)), activity)
        adapter.presenterSelector = PresenterSelector(itemPresenter)

        // This runs on every bind, so the adapter takes the current decorator.
        adapter.setLoggingDecorator(loggingDecorator)

        moduleVH.mDivider.visibility = View.VISIBLE
        // Passing true removes and recycles the views left over from the previous adapter.
        moduleVH.mRecycler.swapAdapter(adapter, true)
    }

    override fun createViewHolder(parent: ViewGroup): ModuleViewHolder {
        return ModuleViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.module_logo_horizontal_free_scroll, parent, false))
    }

    override fun shouldSaveState(): Boolean {
        return true
    }

    /** Set the maximum number of items to display. */
    fun setMaxItems(maxItems: Int) {
        // Takes effect at the next bind or overflow check; rows that are already bound keep their
        // old list.
        this.maxItems = maxItems
    }
    class ModuleViewHolder(view: View) : BaseModuleViewHolder(view) {
        val mRecycler: RecyclerView = view.findViewById(R.id.module_recycler)
        /** Divider line of the module */
         var mDivider: View = view.findViewById(R.id.module_divider_line)

        init {
            this.mRecycler.setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(view.context)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            this.mRecycler.layoutManager = layoutManager
        }
    }
}
