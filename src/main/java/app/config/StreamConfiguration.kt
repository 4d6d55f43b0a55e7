package app.config

/** How a stream is to be obtained: the preferred network, and whether it may play inline. */
class StreamConfiguration(val network: String?, val isInlinePlayable: Boolean)
