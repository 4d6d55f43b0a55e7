package com.symerex.client.connect.core.alerts

import com.symerex.client.connect.core.ui.widgets.FilterDialogCallbacks

/**
 * A screen that shows the alerts raised while it is in front.
 */
interface AlertScreen {
    fun onAlert(alert: FilterDialogCallbacks)
}
