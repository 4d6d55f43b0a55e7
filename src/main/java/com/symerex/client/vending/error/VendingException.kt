package com.symerex.client.vending.error

import com.symerex.client.vending.VendingManager

/** A purchase, cancel or lookup that failed, with its kind. */
class VendingException(val errorType: VendingManager.ErrorType, message: String) : Exception(message)
