/*
 * Shows a module as a horizontally scrolling card row with at most maxItems entries, and reports
 * the module as collapsible when it holds more. createViewHolder inflates the row and sets its
 * horizontal layout. bind trims the module's data, wraps it in a new ContentAdapter whose items
 * are drawn by the shared CardItemPresenter, and swaps that adapter in. mAdapter holds only the
 * adapter from the latest bind.
 */
package app.module.logo.freescroll

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.datasources.ContentData
import com.valsaro.TVision.R
import core.home.module.ContentModule as ContentModule2
import tv.client.app.platform.mobile.ui.ContentAdapter
import tv.client.app.platform.mobile.ui.PresenterSelector
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModulePresenter
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModuleViewHolder
import module.logogrid.CardModuleDelegate

class CardModulePresenter<M : ContentModule2> : BaseModulePresenter<M, CardModulePresenter.CardModuleViewHolder>() {
    private lateinit var mAdapter: ContentAdapter
    /**
     * isCollapsible and bind both read this cap, so they agree; with 15, a 20-item module is
     * collapsible and its row shows 15 items.
     */
    private var maxItems = 15
    private val mItemPresenter = CardItemPresenter()

    // True when the module holds more items than the row shows
    override fun isCollapsible(context: Context, module: M): Boolean {
        val data = module.data
        return data != null && data.size > maxItems
    }

    override fun shouldSaveState(): Boolean {
        return true
    }

    class CardModuleViewHolder constructor(view: View) : BaseModuleViewHolder(view) {
        val mRecycler: RecyclerView = view.findViewById(R.id.module_recycler)
        var mDivider: View = view.findViewById(R.id.module_divider_line)

        init {
            // Tells RecyclerView that adapter changes never change the row's own size, so it can
            // skip measuring the row again on updates.
            mRecycler.setHasFixedSize(true)
            val linearLayoutManager = LinearLayoutManager(view.context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            mRecycler.layoutManager = linearLayoutManager
        }
    }

    /**
     * Keeps CardModuleDelegate's binding and only swaps in the free-scroll item layout.
     */
    class CardItemPresenter : CardModuleDelegate() {
        override fun createViewHolder(parent: ViewGroup): CardModuleDelegate.CardViewHolder {
            return CardModuleDelegate.CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.module_card_horizontal_free_scroll_item, parent, false))
        }
    }

    override fun bind(module: M, moduleVH: CardModuleViewHolder, activity: Activity, loggingDecorator: BaseModulePresenter<M, CardModuleViewHolder>.ModuleLogger) {
        bindModule(module, moduleVH, activity)
        // The adapter is built on every bind, so each recycler shows the items of the module
        // bound to it.
        var data: List<ContentData>? = module.data
        if (data != null) {
            // Math.min keeps the end index inside the list: 40 items give subList(0, 15), 3 give
            // subList(0, 3), and an empty list gives an empty row. The result is a view backed by
            // module.data, not a copy.
            data = data.subList(0, Math.min(maxItems, data.size));
        }

        mAdapter = ContentAdapter(data, activity)
        mAdapter.setPresenterSelector(PresenterSelector(mItemPresenter))
        // Set on every bind, so logging follows the latest caller.
        mAdapter.setLoggingDecorator(loggingDecorator)
        // Set on every bind, so the divider shows whatever state a reused holder was left in.
        moduleVH.mDivider.visibility = View.VISIBLE
        moduleVH.mRecycler.swapAdapter(mAdapter, true);
    }

    override fun createViewHolder(parent: ViewGroup): CardModuleViewHolder {
        return CardModuleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.module_card_horizontal_free_scroll, parent, false))
    }
}
