package com.valsaro.popsigning;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;

import java.net.HttpURLConnection;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

 /**
  * Checks input and delegates signing to IAMHttpUtils. Only the overloads that take a PrivateKey
  * check for null input; the others pass the context straight through.
  */
 public class PopImpl implements PopAgent {

    private IAMHttpUtils iamHttpUtils = null;

    public PopImpl(){
      iamHttpUtils = new IAMHttpUtils();
    }

    /**
     * tokenTTL is handed unchanged to IAMHttpUtils.
     */
    public PopImpl(long tokenTTL){
        iamHttpUtils = new IAMHttpUtils(tokenTTL);
    }

    /**
     * Flattens multi-valued request properties into one string each, e.g. X: [a, b] becomes "a,
     * b". A null connection gives an empty map. Must run before the connection is opened, because
     * getRequestProperties throws IllegalStateException once connected.
     */
    private HashMap<String, String> buildHeaderMap(HttpURLConnection connection){
        HashMap<String, String> headerMap = new HashMap<>();
        if (connection != null) {
            for (Map.Entry<String, List<String>> header : connection.getRequestProperties().entrySet()) {
                for (String value : header.getValue()) {
                    String header_values = headerMap.get(header.getKey());
                    if (header_values == null) {
                        headerMap.put(header.getKey(), value);
                    } else {
                        headerMap.put(header.getKey(), header_values + ", " + value);
                    }
                }
            }
        }

        return headerMap;
    }

    /**
     * Signs a GET apiRequest.
     * @param url The URL for the apiRequest.
     * @param headerMap Includes headers for which signIn is required.
     * @param context The application context amd must not be null.
     * @param clientPrivateKey This is the private key that is used to generate the PoP and must not be null.
     * @throws Exception System specific exception.
     */
    @Override
    public String  signGetWithPop(String url, Map<String, String> headerMap,
                                  Context context, PrivateKey clientPrivateKey)
            throws Exception {

        String pop_header = "";

        // The context is checked before the key because the key's error message is read from a
        // context string resource.
        if (context == null) {
            Timber.v("GET pop_sign: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Context should not be null");
        }

        if (null == clientPrivateKey) {
            Timber.v("GET pop_sign: client private key is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, context.getString(R.string.private_key_mandatory));
        }

        Timber.v("POST pop_sign url : " + url);
        Timber.v("GET pop_sign headers : " + headerMap);

        pop_header = iamHttpUtils.buildPopForGet(url, headerMap, context, clientPrivateKey);

        return pop_header;
    }

    /**
     * Signs a POST apiRequest.
     * @param headerMap Includes headers for which signIn is required.
     * @param requestBody The body or content of the apiRequest.
     * @param context The application context amd must not be null.
     * @param clientPrivateKey This is the private key that is used to generate the PoP and must not be null.
     * @throws Exception System specific exception.
     */
    @Override
    public String  signPostWithPop(Map<String, String> headerMap, String requestBody,
                                   Context context, PrivateKey clientPrivateKey)
            throws Exception {

        String pop_header = "";

        if (null == context) {
            Timber.v("POST pop_sign: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, "Context should not be null");
        }

        if (null == clientPrivateKey) {
            Timber.v("POST pop_sign: Client private key is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, context.getString(R.string.private_key_mandatory));
        }

        Timber.v("POST pop_sign headers : " + headerMap);
        Timber.v("POST pop_sign body : "+ requestBody);

        pop_header = iamHttpUtils.buildPopForPost(headerMap, requestBody, context, clientPrivateKey);

        return pop_header;
    }

    /**
     * Signs a POST apiRequest using the SDK context.
     * @param headerMap Includes headers for which signIn is required.
     * @param requestBody The body or content of the apiRequest.
     * @throws Exception System specific exception.
     */
    @Override
    public String  signPostWithPop(Map<String, String> headerMap, String requestBody)
            throws Exception {
        String pop_header = "";

        Timber.v("POST pop_sign headers : " + headerMap);
        Timber.v("POST pop_sign body : "+ requestBody);

        // No null checks here; this relies on AsdkContextProvider.context having been set.
        pop_header = iamHttpUtils.buildPopForPost(headerMap, requestBody, AsdkContextProvider.context);

        return pop_header;
    }

    /**
     * Signs a POST with Base64 apiRequest.
     * @param headerMap Includes headers for which signIn is required.
     * @param requestBody The body or content of the apiRequest.
     * @throws Exception System specific exception.
     */
    @Override
    public String  signPostWithPopWithBase64(Map<String, String> headerMap, String requestBody)
            throws Exception {
        String pop_header = "";

        Timber.v("POST pop_sign headers : " +headerMap);
        Timber.v("POST pop_sign body : "+ requestBody);

        pop_header = iamHttpUtils.buildPopForPostWithBase64(headerMap, requestBody, AsdkContextProvider.context);

        return pop_header;
    }

    /**
     * Signs a POST with Base64 apiRequest, taking the headers from the connection's request properties.
     * @param connection The HttpURLConnection
     * @param requestBody The body or content of the apiRequest.
     * @throws Exception System specific exception.
     */
    @Override
    public String  signPostWithPopWithBase64(HttpURLConnection connection, String requestBody) throws Exception {
        String pop_header = "";

        HashMap<String, String> headerMap = buildHeaderMap(connection);
        pop_header = iamHttpUtils.buildPopForPostWithBase64(headerMap, requestBody, AsdkContextProvider.context);

        return pop_header;
    }

    /**
     * Signs a POST apiRequest, taking the headers from the connection's request properties.
     * @see PopImpl#signPostWithPop(Map, String, Context, PrivateKey).
     */
    @Override
    public String  signPostWithPop(HttpURLConnection connection, String requestBody, Context context) throws Exception {
        String pop_header = "";

        HashMap<String, String> headerMap = buildHeaderMap(connection);
        // Unlike the Map overload, this passes no private key and does not check the context.
        pop_header = iamHttpUtils.buildPopForPost(headerMap, requestBody, context);

        return pop_header;
    }

    /**
     * Signs a GET apiRequest using the SDK context.
     * @param url The URL for the apiRequest.
     * @param headerMap Includes headers for which signIn is required.
     * @throws Exception System specific exception.
     */
    @Override
    public String  signGetWithPop(String url, Map<String, String> headerMap) throws Exception {
        String pop_header = "";

        Timber.v("GET pop_sign url : " + url);
        Timber.v("GET pop_sign headers : " + headerMap);

        pop_header = iamHttpUtils.buildPopForGet(url, headerMap, AsdkContextProvider.context);

        return pop_header;
    }

    /**
     * Signs a GET with Base64 apiRequest.
     * @param url The URL for the apiRequest.
     * @param headerMap Includes headers for which signIn is required.
     * @throws Exception System specific exception.
     */
    @Override
    public String  signGetWithPopWithBase64(String url, Map<String, String> headerMap)
            throws Exception {
        String pop_header = "";

        Timber.v("GET pop_sign url : " + url);
        Timber.v("GET pop_sign headers : "+ headerMap);

        pop_header = iamHttpUtils.buildPopForGetWithBase64(url, headerMap, AsdkContextProvider.context);

        return pop_header;
    }

    /**
     * Signs a GET with Base64 apiRequest.
     * @param connection The HttpURLConnection
     * @throws Exception System specific exception.
     */
    @Override
    public String  signGetWithPopWithBase64(HttpURLConnection connection)
            throws Exception {

        String pop_header = "";

        // The connection must not be null here, because getURL would throw even though
        // buildHeaderMap accepts null.
        String URL = connection.getURL().toString();

        HashMap<String, String> headerMap = buildHeaderMap(connection);
        pop_header = iamHttpUtils.buildPopForGetWithBase64(URL, headerMap, AsdkContextProvider.context);

        return pop_header;
    }

    /**
     * Signs a GET apiRequest, taking the URL and headers from the connection.
     * @see PopImpl#signGetWithPop(String, Map, Context, PrivateKey).
     */
    @Override
    public String  signGetWithPop(HttpURLConnection connection, Context context)
            throws Exception {
        String pop_header = "";

        // The connection must not be null; getURL is called before any check.
        String URL = connection.getURL().toString();

        HashMap<String, String> headerMap = buildHeaderMap(connection);
        pop_header = iamHttpUtils.buildPopForGet(URL, headerMap, context);

        return pop_header;
    }
}
