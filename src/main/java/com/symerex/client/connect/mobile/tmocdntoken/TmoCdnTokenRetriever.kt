/*
 * Supplies a CDN token for a URL, reusing the copy in the token store until its expiration second
 * is reached. On a miss or expiry it builds a fresh API client and fetches a client-credentials
 * JWT. It then sends that JWT as a bearer header to request the CDN token, which is checked and
 * stored under the URL. The JWT must be fetched first, and both blocking calls run on the IO
 * dispatcher.
 */
package com.symerex.client.connect.mobile.tmocdntoken

import com.symerex.client.connect.core.log.AppLogs
import app.client.common.feature.mobile.cdntoken.model.CdnToken
import app.client.common.feature.mobile.cdntoken.model.CdnTokenRequest
import app.client.common.feature.mobile.cdntoken.model.JwtToken
import app.client.common.feature.mobile.cdntoken.store.TokenStore
import app.tmo.client.getTmoCdnId
import app.tmo.client.getTmoCdnSecret
import app.tmo.client.tmoRetrofitApiBuilder
import util.codec.ConfigDecoder
import app.util.delay.DateTimeUtil
import com.symerex.client.connect.core.AppManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * Methods to get CDN tokens.
 */
class TmoCdnTokenRetriever(
		private val okHttpClient: OkHttpClient,
		private val tokenStore: TokenStore
) {
	companion object {
		private const val TAG = "TmoCdnToken"
	}

	/**
	 * Retrieves a client credentials JWT token.
	 */
	private fun fetchJwtToken(api: MAuthTokensApi, obfuCoder: ConfigDecoder): JwtToken? {
		// execute() blocks the calling thread. A non-2xx status yields null, while a network
		// failure surfaces as an exception from execute.
		val tokenResponse = api.getJwtToken(
				clientId = getTmoCdnId(obfuCoder),
				clientSecret = getTmoCdnSecret(obfuCoder),
				grantType = "client_credentials").execute()
		AppLogs.log.d(TAG, "JWT token response: $tokenResponse")
		return if (tokenResponse.isSuccessful) tokenResponse.body() else null
	}

	/**
	 * Retrieves a CDN token.
	 */
	private suspend fun getCdnToken(api: MAuthTokensApi, jwtTokenResponse: JwtToken?, url: String): CdnToken? {
		// Check the JWT token.
		if (jwtTokenResponse?.token.isNullOrEmpty()) {
			// This covers both a missing JWT and one whose token is empty, so no CDN request is
			// sent without a bearer value.
			AppLogs.log.e(TAG, "could not get JWT token")
			return null
		}

		// Get CDN token.
		return withContext(Dispatchers.IO) {
			val tokenResponses = api.getCdnToken(
					authorization = "Bearer ${jwtTokenResponse?.token}",
					urls = arrayOf(CdnTokenRequest(url = url)))
					.execute()
			AppLogs.log.d(TAG, "CDN token response: $tokenResponses")

			// Only the first entry is used, which matches the single URL sent in the request.
			val cdnToken = if (tokenResponses.isSuccessful) tokenResponses.body()?.elementAt(0) else null
			val currentTime = DateTimeUtil.getCurrentTimeSeconds()

			// The expiration must be strictly later than now, so expiration 1000 at current time
			// 999 is accepted but 1000 is rejected.
			if ((cdnToken != null) && (cdnToken.token.isNotEmpty()) && (cdnToken.expiration > currentTime)) {
				// Write tokens.
				tokenStore.write(url, cdnToken)
				cdnToken
			} else {
				AppLogs.log.e(TAG, "could not get tokenized url, token expiration: ${cdnToken?.expiration}, current time: $currentTime")
				null
			}
		}
	}

	/**
	 * Retrieves a new CDN token.
	 */
	private suspend fun getNewCdnTokenInfo(url: String): CdnToken? {
		val obfuCoder: ConfigDecoder = AppManager.getDependencyProvider().provideObfuCoder()
		val retrofit = tmoRetrofitApiBuilder("https://replaceme", okHttpClient).build()
		val api = retrofit.create(MAuthTokensApi::class.java)

		return withContext(Dispatchers.IO) {
			// Get JWT token.
			val jwtTokenResponse = fetchJwtToken(api, obfuCoder)

			// Get CDN token.
			val cdnToken = getCdnToken(api, jwtTokenResponse, url)
			cdnToken
		}
	}

	/*
	 * Retrieves or updates CDN token.
	 */
	suspend fun getCdnTokenInfo(url: String): CdnToken? {
		// Check if a CDN token is already stored.
		var cdnToken = tokenStore.read(url)

		// Token expired so wipe token.
		if ((cdnToken != null) && (DateTimeUtil.getCurrentTimeSeconds() >= cdnToken.expiration)) {
			// Equality counts as expired, which matches the strict check applied when a token is
			// fetched.
			cdnToken = null
		}

		// Token was valid.
		if (cdnToken != null) {
			return cdnToken
		}

		// Get new token.
		return getNewCdnTokenInfo(url)
	}
}
