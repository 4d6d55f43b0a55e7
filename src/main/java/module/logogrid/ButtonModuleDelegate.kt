/*
 * Supplies the item delegate for content shown as a horizontal action button. createViewHolder
 * inflates the button item layout into a ButtonViewHolder, and bind hands all of the work to a
 * single ActionButtonItemBinder. The holder exposes its localized button as the details navigation
 * view, so anything that navigates through that view acts on the button.
 */
package module.logogrid

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.LocalizedButton
import com.valsaro.TVision.R
import tv.client.app.platform.core.modules.LoggingDecorator
import tv.client.app.platform.mobile.ui.ItemDelegate
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModuleViewHolder
import h.i.a.c.b.f1.r.binders.ActionButtonItemBinder

open class ButtonModuleDelegate: ItemDelegate<ContentData, ButtonModuleDelegate.ButtonViewHolder>() {

    /**
     * One binder instance is shared by every holder this delegate binds, so it must keep no state
     * for any one item.
     */
    private val itemBinder: ActionButtonItemBinder<ButtonViewHolder> = ActionButtonItemBinder()

    open override fun createViewHolder(parent: ViewGroup): ButtonViewHolder {
        // The parent is passed so the layout params resolve against it, and attachToRoot is false
        // because the RecyclerView attaches item views itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.module_button_horizontal_item, parent, false)
        return ButtonViewHolder(view)
    }

    override fun bind(data: ContentData, moduleVH: ButtonViewHolder, activity: Activity, loggingDecorator: LoggingDecorator) {
        itemBinder.bind(data, moduleVH, activity, loggingDecorator)
    }

    class ButtonViewHolder(view: View): BaseModuleViewHolder(view) {
        /**
         * The button is found once when the holder is built, and then reused on every rebind.
         */
        private val actionButton: LocalizedButton = view.findViewById(R.id.button_horizontal_item_button)

        override fun getDetailsNavigationView(): LocalizedButton {
            return actionButton
        }
    }
}
