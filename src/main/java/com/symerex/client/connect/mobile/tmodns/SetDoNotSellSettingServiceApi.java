package com.symerex.client.connect.mobile.tmodns;

import com.symerex.client.connect.mobile.tmodns.dto.SetDoNotSellSettingRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Call<Void> discards any response body, so success can only be read from the HTTP status. A null
 * header argument leaves that header out, as with the get call.
 */
public interface SetDoNotSellSettingServiceApi {
  /**
   * Stores the do-not-sell setting.
   * 
   * @param body setDoNotSellSettingRequest
   * @param authorization Authorization header value
   * @param activityId activity-id header value
   * @return Call&lt;Void&gt;
   */

  @Headers({
     "Content-Type:application/json",
     "Accept:application/json"
  })
  @POST("consumer/set-do-not-sell-setting")
  Call<Void> setDoNotSellSetting(@Body SetDoNotSellSettingRequest body, @Header("Authorization") String authorization, @Header("activity-id") String activityId);


}
