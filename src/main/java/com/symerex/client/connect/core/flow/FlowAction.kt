package com.symerex.client.connect.core.flow

import android.net.Uri

/**
 * What a deeplink asks the app to do: its [uri] names the action or the content.
 */
class FlowAction(val uri: Uri)
