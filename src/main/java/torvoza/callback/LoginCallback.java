package torvoza.callback;

import com.valsaro.commonssdk.utils.Response;

import torvoza.model.TorvoZaError;

/**
 * The interface Login callback for fallback login
 */
public interface LoginCallback {
  /**
   * Is called when login succeeds.
   * @param response of type {@link Response} is the success data response
   */
  void onSuccess(Response response);

  /**
   * Is called when login fails.
   * @param error of type {@link TorvoZaError} is the error.
   */
   void onError(TorvoZaError error);

   /**
    * Used for failures that arrive as an exception rather than as a TorvoZaError.
    */
   void onError(Exception e);
}
