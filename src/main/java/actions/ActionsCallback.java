/*
 * Receives an actions page outcome: a success response, a coded error, or an exception.
 */
package actions;

import com.valsaro.commonssdk.utils.Response;

public interface ActionsCallback{

	void onSuccess(Response response);
	void onError(int responseCode, String responseMessage, String userMessage);
	void onError(Exception e);
}
