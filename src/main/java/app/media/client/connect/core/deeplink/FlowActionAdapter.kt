package app.media.client.connect.core.deeplink

import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler

/**
 * Hands each [FlowAction] to the handler that acts on it.
 */
class FlowActionAdapter(private val handler: TVDeeplinkActionHandler) {

    /** True when the handler acted on [flowAction]. */
    fun dispatchFlowAction(flowAction: FlowAction): Boolean = handler.handleFlowAction(flowAction)
}
