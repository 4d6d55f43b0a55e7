/*
 * Declares the PoP signing calls, each returning the signature as a string for a GET or POST
 * request. Overloads differ in where headers and URL come from (a map or an HttpURLConnection), in
 * whether a context and private key are passed in, and in offering a Base64 variant.
 */
package com.valsaro.popsigning;

import android.content.Context;

import java.net.HttpURLConnection;
import java.security.PrivateKey;
import java.util.Map;

public interface PopAgent {

   String  signGetWithPop(String url, Map<String, String> headerMap, Context context,
                          PrivateKey clientPrivateKey)
            throws Exception;

    String  signPostWithPop(Map<String, String> headerMap, String reqBody, Context context,
                            PrivateKey clientPrivateKey)
            throws Exception;

    /**
     * Overloads without a context or key leave both to the implementation.
     */
    String signPostWithPop(Map<String, String> headerMap, String reqBody)
            throws Exception;

    String signPostWithPopWithBase64(Map<String, String> headerMap, String reqBody)
            throws Exception;

    String signPostWithPopWithBase64(HttpURLConnection connection, String requestBody)
            throws Exception;

    String signPostWithPop(HttpURLConnection connection, String requestBody, Context context)
            throws Exception;

    String signGetWithPop(String url, Map<String, String> headerMap)
            throws Exception;

    String signGetWithPopWithBase64(String url, Map<String, String> headerMap)
            throws Exception;

    String signGetWithPopWithBase64(HttpURLConnection connection)
            throws Exception;

    String signGetWithPop(HttpURLConnection connection, Context context)
            throws Exception;
}
