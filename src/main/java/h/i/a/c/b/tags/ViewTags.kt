package h.i.a.c.b.tags

// Tag of the EPG view container.
private const val EPG_VIEW_TAG = "EPG_VIEW_TAG"

// Tag of the RecyclerViews in the landscape grid.
private const val LANDSCAPE_GRID_VIEW_TAG = "LANDSCAPE_GRID_VIEW_TAG"
