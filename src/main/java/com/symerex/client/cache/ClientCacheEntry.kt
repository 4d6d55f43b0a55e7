package com.symerex.client.cache

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/** One kept response: its URL's key, when it was received, its body, headers and status message. */
@Entity
class ClientCacheEntry(
    @Id var id: Long = 0,
    var key: String = "",
    var timestamp: Long = 0,
    var body: String = "",
    var header: String = "",
    var message: String = ""
)
