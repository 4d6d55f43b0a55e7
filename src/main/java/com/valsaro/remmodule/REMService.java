package com.valsaro.remmodule;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * Usage order: get a skeleton, fill it, serialize it with convertToJsonString, then pass the
 * string to sendREMReport.
 */
public interface REMService {


    /**
     * this is the entry point for creating a skeleton of the REM Report
     *
     * @return REMReport model class
     */
    REMReport getREMReportSkeleton() throws ASDKException;

    /**
     * this method is used to send the rem report
     *
     * @param remJSONString REM report json string
     * @param context       pass application context here
     * @param authorization value of the authorization header
     * @throws ASDKException custom exception class
     */
    void sendREMReport(String remJSONString, Context context, String authorization) throws ASDKException;
}
