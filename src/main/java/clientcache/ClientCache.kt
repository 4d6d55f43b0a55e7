package clientcache

import okhttp3.Response

/** Responses kept by URL, so a call can be answered from an earlier one. */
interface ClientCache {
    val size: Long

    fun clear()

    /** The kept response for the same URL as [originalResponse], if one is kept, or null. */
    fun findMatchingResponse(originalResponse: Response): Response?

    fun removeOldEntries()

    /** Keeps [response] with its [body] under its URL, in place of one kept before. */
    fun storeResponse(response: Response, body: String)
}
