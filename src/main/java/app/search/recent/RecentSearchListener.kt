package app.search.recent

/** Hears the recent searches of the active profile change (RecentSearchRepository). */
interface RecentSearchListener {
    /** The list after a search was stored or the list cleared. */
    fun updateItems(items: List<String>)

    /** The list with a repeated or new search moved to the front. */
    fun setItems(items: List<String>)
}
