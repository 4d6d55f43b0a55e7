package h.i.a.c.a.paging

import com.symerex.client.auth.AuthController
import com.symerex.client.rest.GuideAPI

/**
 * The guide API that on-demand content is asked through: the secure one while the user has a
 * valid sign-in, the plain one otherwise.
 */
class OnDemandProvider(
    private val guideApi: GuideAPI,
    private val secureGuideApi: GuideAPI,
    private val authController: AuthController
) {
    fun getGuideApi(): GuideAPI = if (authController.hasValidAccessToken) secureGuideApi else guideApi
}
