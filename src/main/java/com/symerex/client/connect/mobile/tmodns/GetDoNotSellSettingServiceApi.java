package com.symerex.client.connect.mobile.tmodns;

import com.symerex.client.connect.mobile.tmodns.dto.GetDoNotSellSettingRequest;
import com.symerex.client.connect.mobile.tmodns.dto.GetDoNotSellSettingResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit interface whose relative path resolves against the caller's base URL. Both headers are
 * sent on every call, and Retrofit leaves out a header whose argument is null.
 */
public interface GetDoNotSellSettingServiceApi {
  /**
   * Fetches the do-not-sell setting.
   * @param body getDoNotSellSettingRequest
   * @param authorization Authorization header value
   * @param activityId activity-id header value
   * @return Call&lt;GetDoNotSellSettingResponse&gt;
   */

  @Headers({
     "Content-Type:application/json",
     "Accept:application/json"
  })
  @POST("consumer/get-do-not-sell-setting")
  Call<GetDoNotSellSettingResponse> getDoNotSellSetting(@Body GetDoNotSellSettingRequest body, @Header("Authorization") String authorization, @Header("activity-id") String activityId);


}
