package h.i.a.c.a.datasource

/** The requests of a FallbackDataSource: one for its primary source and one for its fallback. */
class CombinedSearchSource(val originalRequest: Any?, val fallbackRequest: Any?)
