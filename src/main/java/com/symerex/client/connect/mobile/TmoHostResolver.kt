package com.symerex.client.connect.mobile

/**
 * Rewrites a URL template to the dev host when the current host is a dev host
 * and the template doesn't already point at one.
 */
class TmoHostResolver {

    fun forUrlTemplate(): (currentHost: String, urlTemplate: String) -> String = resolve@{ currentHost, urlTemplate ->
        when {
            // Templates already on the dev host are left alone, since the dev suffix contains the
            // prod one and would be doubled. Example: "x.ott.tvhost.example" becomes
            // "x-dev.ott.tvhost.example".
            currentHost.contains(DEV_HOST_SUFFIX) && !urlTemplate.contains(DEV_HOST_SUFFIX) ->
                urlTemplate.replace(PROD_HOST_SUFFIX, DEV_HOST_SUFFIX)
            else -> urlTemplate
        }
    }

    companion object {
        private const val PROD_HOST_SUFFIX = ".ott.tvhost.example"
        private const val DEV_HOST_SUFFIX = "-dev.ott.tvhost.example"
    }
}
