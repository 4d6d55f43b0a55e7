/*
 * Shows a module as one horizontally scrolling row whose items are all drawn by one shared
 * ButtonModuleDelegate. The view holder sets the row to a horizontal LinearLayoutManager, and bind
 * then builds a new ContentAdapter over the module's data and swaps it into that row.
 */
package app.module.logo.freescroll

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valsaro.TVision.R
import core.home.module.ContentModule as ContentModule2
import tv.client.app.platform.mobile.ui.ContentAdapter
import tv.client.app.platform.mobile.ui.PresenterSelector
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModulePresenter
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModuleViewHolder
import module.logogrid.ButtonModuleDelegate

class ButtonModulePresenter<M : ContentModule2?> : BaseModulePresenter<M, ButtonModulePresenter.ButtonModuleViewHolder>() {
    /**
     * This one delegate is given to the adapter built on every bind, so all rows from this
     * presenter share it.
     */
    private val itemPresenter = ButtonModuleDelegate()

    /**
     * Always false, since bind passes the full data list without a cap.
     */
    override fun isCollapsible(context: Context, module: M): Boolean {
        return false
    }

    override fun shouldSaveState(): Boolean {
        return true
    }

    override fun createViewHolder(parent: ViewGroup): ButtonModuleViewHolder {
        return ButtonModuleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.module_button_horizontal, parent, false))
    }

    override fun bind(module: M, moduleVH: ButtonModuleViewHolder, activity: Activity?, loggingDecorator: BaseModulePresenter<M, ButtonModuleViewHolder>.ModuleLogger?) {
        // The safe call turns a null module into a null data list here instead of throwing.
        val adapter = ContentAdapter(module?.data, activity)
        adapter.setPresenterSelector(PresenterSelector(itemPresenter))
        adapter.setLoggingDecorator(loggingDecorator)
        // Passing true makes RecyclerView recycle the previous adapter's views, so a reused holder
        // keeps no items from an earlier module.
        moduleVH.recyclerView.swapAdapter(adapter, true)
    }

    class ButtonModuleViewHolder constructor(view: View) : BaseModuleViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(R.id.button_horizontal_module_recycler)

        init {
            val linearLayoutManager = LinearLayoutManager(view.context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager
        }
    }
}
