package com.symerex.client.rest

/**
 * The guide API (channels, programs, search, recommendations) on the guide server; its calls are
 * declared with the guide's data.
 */
interface GuideAPI
