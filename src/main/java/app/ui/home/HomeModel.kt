/*
 * On createView the model loads all featured modules once. Each arriving module is inserted into
 * the tile list as a title view plus, when its template is known, the presenter's view. It also
 * starts the featured model's periodic refresh and observes its updateModules keys. When keys
 * arrive, only those already on screen are fetched again. Each reloaded module replaces its old
 * views at the same place. release() stops the refresh, removes the observer and cancels both
 * loads.
 */
package app.ui.home

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import app.core.aggregator.model.AggregatorModel
import app.featured.viewmodel.FeaturedViewModel
import app.home.featured.FeaturedTiles
import app.module.logo.freescroll.ButtonModulePresenter
import app.module.logo.freescroll.CardModulePresenter
import app.module.logo.freescroll.LogoScrollModule
import app.ui.fullbleed.FullBleedModulePresenter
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
 * and shown by the presenter its template names. The modules the featured model names (live now and
 * on now each half hour, recents and recordings when they change) are loaded again in their place.
 */
class HomeModel(private val aggregator: AggregatorModel, private val context: Context, private val featured: FeaturedViewModel) : ModelFragment.Model {
    /**
     * Subscription of the first full load; cancelled in release().
     */
    private var subscription: Subscription? = null
    /**
     * Only one partial reload runs at a time; a new key set cancels the one still running.
     */
    private var refreshSubscription: Subscription? = null
    /**
     * Module key to the views it placed in tileList, used to find and replace them on reload.
     */
    private val moduleViews = HashMap<String, List<View>>()
    private lateinit var tileList: LinearLayout
    private lateinit var inflater: LayoutInflater

    /**
     * Keys of modules not yet shown are ignored, e.g. keys {recents, x} with only recents on
     * screen reload just recents.
     */
    private val refresher = Observer<HashSet<String>> { keys ->
        val sections = keys.orEmpty().filter { it in moduleViews }.toTypedArray()
        // Reported to the featured model for every key set, even when none of the keys matched a
        // shown module.
        featured.onSectionsLoaded()
        if (sections.isNotEmpty()) {
            refreshSubscription?.unsubscribe()
            refreshSubscription = load(FeaturedTiles(aggregator, context).fetchModules(*sections))
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        this.inflater = inflater
        tileList = view.requireViewById(R.id.home_tiles)
        subscription = load(FeaturedTiles(aggregator, context).fetchModules())
        // observeForever is not bound to a lifecycle, so release() has to remove the observer.
        featured.updateModules.observeForever(refresher)
        featured.startPeriodicLiveSectionsRefresh()
        return view
    }

    /**
     * Fetching runs on the IO scheduler and view changes on the main thread; an error is logged
     * and ends that load without touching views already shown.
     */
    private fun load(modules: rx.Observable<ContentModule>): Subscription = modules
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ module -> show(module) }, { e -> AppLogs.getLog().e(TAG, "featured modules failed: {}", e) })

    /** Adds the module's title and rows, or puts them where the module's earlier ones were. */
    private fun show(module: ContentModule) {
        val old = moduleViews[module.key].orEmpty()
        // A new module goes at the end; a known one takes the index of its first old view, e.g.
        // old views at 4 and 5 are removed and the new ones inserted at 4 and 5.
        var index = if (old.isEmpty()) tileList.childCount else tileList.indexOfChild(old[0])
        old.forEach { tileList.removeView(it) }
        val title = inflater.inflate(R.layout.home_tile_item, tileList, false) as TextView
        title.text = module.title
        // An unknown template gives no presenter, so only the title is shown.
        val views = listOfNotNull(title, presenterFor(module.template)?.let { moduleView(it, module, tileList) })
        views.forEach { tileList.addView(it, index++) }
        moduleViews[module.key] = views
    }

    private fun presenterFor(template: String?): BaseModulePresenter<ContentModule, out BaseModuleViewHolder>? = when (template) {
        "logo_free_scroll" -> LogoScrollModule()
        "button_horizontal" -> ButtonModulePresenter()
        "card_horizontal" -> CardModulePresenter()
        "full_bleed" -> FullBleedModulePresenter()
        else -> null
    }

    @Suppress("UNCHECKED_CAST")
    private fun moduleView(presenter: BaseModulePresenter<ContentModule, out BaseModuleViewHolder>, module: ContentModule, parent: ViewGroup): View {
        // The holder is made by the same presenter it is bound with, so the unchecked cast cannot
        // mix types.
        val typed = presenter as BaseModulePresenter<ContentModule, BaseModuleViewHolder>
        val holder = typed.createViewHolder(parent)
        // Needs the model's context to be an Activity; any other Context fails this cast.
        typed.bind(module, holder, context as Activity, typed.ModuleLogger(module))
        return holder.itemView
    }

    /**
     * Stops the periodic refresh and the observer first, so no new reload starts while
     * subscriptions are cancelled.
     */
    override fun release() {
        featured.stopPeriodicLiveSectionsRefresh()
        featured.updateModules.removeObserver(refresher)
        refreshSubscription?.unsubscribe()
        subscription?.unsubscribe()
        subscription = null
    }
}
