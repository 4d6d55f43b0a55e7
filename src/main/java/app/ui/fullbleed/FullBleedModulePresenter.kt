/*
 * Builds a module view whose RecyclerView scrolls sideways and is filled by a ContentAdapter over
 * the module's data. Every item is drawn by an InfoItem presenter. The view holder finds the
 * recycler and gives it a horizontal layout manager once, when the holder is created. Each bind
 * then runs the base binding, then puts a new adapter in place of any earlier one. The caller's
 * logging decorator is passed on to that adapter.
 */
package app.ui.fullbleed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valsaro.TVision.R
import core.home.module.ContentModule
import module.logogrid.InfoItem
import tv.client.app.platform.mobile.ui.ContentAdapter
import tv.client.app.platform.mobile.ui.PresenterSelector
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModulePresenter
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModuleViewHolder

/** A full-bleed module: its items side by side, each as wide as the screen (InfoItem). */
class FullBleedModulePresenter : BaseModulePresenter<ContentModule, FullBleedModulePresenter.FullBleedModuleViewHolder>() {

    class FullBleedModuleViewHolder(view: View) : BaseModuleViewHolder(view) {
        /**
         * The layout manager is set once here rather than in bind, so rebinding a holder does not
         * replace it.
         */
        val recycler: RecyclerView = view.findViewById<RecyclerView>(R.id.module_recycler).apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    override fun createViewHolder(parent: ViewGroup): FullBleedModuleViewHolder =
        FullBleedModuleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.module_card_horizontal_free_scroll, parent, false))

    override fun bind(module: ContentModule, moduleVH: FullBleedModuleViewHolder, activity: Activity,
                      loggingDecorator: BaseModulePresenter<ContentModule, FullBleedModuleViewHolder>.ModuleLogger) {
        // The base presenter's binding of the module runs before the item list is set up.
        bindModule(module, moduleVH, activity)
        // A new adapter is built on every bind, so data from an earlier module bound to this
        // holder is never reused.
        moduleVH.recycler.adapter = ContentAdapter(module.data, activity).apply {
            // A PresenterSelector over a single InfoItem draws every item the same way.
            setPresenterSelector(PresenterSelector(InfoItem()))
            // Hands the caller's logger to the adapter, so item events are logged under this
            // module.
            setLoggingDecorator(loggingDecorator)
        }
    }
}
