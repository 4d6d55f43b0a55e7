package app.ui.home

import androidx.lifecycle.ViewModelProvider
import app.featured.viewmodel.FeaturedViewModel
import app.ui.base.ModelFragment
import com.symerex.client.connect.core.AppManager

class HomeFragment : ModelFragment<HomeModel>() {
    override fun getScreenName(): String {
        return "Home"
    }

    override fun createModel(): HomeModel {
        // The aggregator comes from the app-wide dependency provider rather than being built here.
        val aggregator = AppManager.getDependencyProvider().provideAggregator()
        // requireContext() throws IllegalStateException when the fragment is not attached, so the
        // model must be created while attached.
        // The featured model outlives the view and says which modules to load again.
        val featured = ViewModelProvider(this)[FeaturedViewModel::class.java]
        return HomeModel(aggregator, requireContext(), featured)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
