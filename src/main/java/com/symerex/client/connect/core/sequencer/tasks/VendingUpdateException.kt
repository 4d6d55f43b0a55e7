package com.symerex.client.connect.core.sequencer.tasks

/** The purchases changed while the login sequence ran; the sequence is run again. */
class VendingUpdateException(message: String? = null) : Exception(message)
