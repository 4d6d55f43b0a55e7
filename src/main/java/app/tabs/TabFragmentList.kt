package app.tabs

import androidx.fragment.app.Fragment

/**
 * The tabs of a pager: each has a title, the path a deeplink names it by, and makes its fragment
 * when first shown.
 */
class TabFragmentList<T : Fragment>(private val tabs: List<Tab<T>>) {

    class Tab<T>(val title: String, val path: String, val create: () -> T)

    private val instances = HashMap<Int, T>()

    val size: Int
        get() = tabs.size

    fun getTitle(position: Int): String = tabs[position].title

    fun getFragment(position: Int): T = instances.getOrPut(position) { tabs[position].create() }

    fun getFragmentInstanceIfExists(position: Int): T? = instances[position]

    /** -1 when no tab has the path. */
    fun getPositionByPath(path: String): Int = tabs.indexOfFirst { it.path == path }
}
