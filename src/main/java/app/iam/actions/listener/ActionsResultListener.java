package app.iam.actions.listener;

import app.actions.ActionsCallback;

/**
 * What the server-action agent receives from the action's web page: ActionsViewModel hands the
 * page's outcome to the agent through the ActionsCallback methods.
 */
public interface ActionsResultListener extends ActionsCallback {
}
