package app.util

/** The query parameters of a guide search or recommendation request, by name. */
interface SearchQueryParams {
    val queryParamsMap: MutableMap<String, String>
}
