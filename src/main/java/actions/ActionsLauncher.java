package actions;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.util.Map;

public interface ActionsLauncher {

    /**
     * Opens a webview with provided DAT token that loads the given actions
     *
     * @param context     mandatory param
     * @param datOrMdt    token passed on to the webview
     * @param oAuthParams mandatory param
     * @param actions     mandatory param
     * @param userId      user id passed on to the webview
     * @param listener    mandatory param
     */
    void showServerActionPage(Context context, String datOrMdt, Map<String, String> oAuthParams, String actions, String userId, ActionsCallback listener) throws ASDKException;

    /**
     * Same checks and listener handling as showServerActionPage, but the launched page is marked
     * as the bio flow and datToken goes on as its token.
     */
    void showBioServerActionPage(Context context, String datToken, Map<String, String> oAuthParams, String actions, String userId, ActionsCallback listener) throws ASDKException;
}
