package app.ui.home

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.core.aggregator.model.AggregatorModel
import app.home.featured.FeaturedTiles
import app.module.logo.freescroll.ButtonModulePresenter
import app.module.logo.freescroll.CardModulePresenter
import app.module.logo.freescroll.LogoScrollModule
import app.ui.base.ModelFragment
import com.symerex.client.connect.core.log.AppLogs
import com.valsaro.TVision.R
import core.home.module.ContentModule
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModulePresenter
import tv.client.app.platform.mobile.ui.modules.presenters.BaseModuleViewHolder

private const val TAG = "HomeModel"

/**
 * The home screen: the featured modules the aggregator serves, in its order, each under its title
 * and shown by the presenter its template names.
 */
class HomeModel(private val aggregator: AggregatorModel, private val context: Context) : ModelFragment.Model {
    private var subscription: Subscription? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        val tileList = view.requireViewById<LinearLayout>(R.id.home_tiles)
        subscription = FeaturedTiles(aggregator, context).fetchModules()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ module ->
                val title = inflater.inflate(R.layout.home_tile_item, tileList, false) as TextView
                title.text = module.title
                tileList.addView(title)
                presenterFor(module.template)?.let { tileList.addView(moduleView(it, module, tileList)) }
            }, { e -> AppLogs.getLog().e(TAG, "featured modules failed: {}", e) })
        return view
    }

    private fun presenterFor(template: String?): BaseModulePresenter<ContentModule, out BaseModuleViewHolder>? = when (template) {
        "logo_free_scroll" -> LogoScrollModule()
        "button_horizontal" -> ButtonModulePresenter()
        "card_horizontal" -> CardModulePresenter()
        else -> null
    }

    @Suppress("UNCHECKED_CAST")
    private fun moduleView(presenter: BaseModulePresenter<ContentModule, out BaseModuleViewHolder>, module: ContentModule, parent: ViewGroup): View {
        val typed = presenter as BaseModulePresenter<ContentModule, BaseModuleViewHolder>
        val holder = typed.createViewHolder(parent)
        typed.bind(module, holder, context as Activity, typed.ModuleLogger(module))
        return holder.itemView
    }

    override fun release() {
        subscription?.unsubscribe()
        subscription = null
    }
}
