package com.valsaro.popsigning;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.net.HttpURLConnection;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Builds the ehts and edts values for a request and wraps them in a signed DatPop token. ehts
 * lists the header names, then "query" or "body". edts is the SHA-256 hash of the matching values,
 * concatenated in the same order.
 */
public class IAMHttpUtils {
    /**
     * TTL for the generated token
     */
    private long tokenTtl = 86400L;

    /**
     * Adds the queryString from EndPoint
     * Create the String for the GET request
     *
     * @return pair of ehts and md5 source
     */
    private Pair<String, String> addQuerySource(String ehts, String md5Source, String endPoint) {
        // Uses the still-encoded query, so percent escapes are hashed exactly as they appear in
        // the URL. A null endpoint or a URL without a query leaves both values unchanged.
        String query = null;
        if (endPoint != null) {
            Uri uri = Uri.parse(endPoint);
            query = uri.getEncodedQuery();
        }
        if (query != null) {
            // The query is appended directly after the header values, with no separator. Example:
            // values "json7" and query "a=1" give "json7a=1", and ehts "content-type;x-id" becomes
            // "content-type;x-id;query".
            md5Source = md5Source + query;
            ehts = ehts + ";query";
        }
        Timber.d("ehts : " + ehts);
        Timber.d("md5Source : " + md5Source);
        return new Pair<>(ehts, md5Source);
    }

    /**
     * Adds the request body
     * Create the String for the POST request
     *
     * @return pair of ehts and md5 source
     */
    private Pair<String, String> addBodySource(String ehts, String md5Source, String postBody) {
        if (postBody != null) {
            // Every backslash is removed before hashing, so the hash covers the body without them.
            // A matching edts needs the same stripping on the receiving side. An empty body still
            // appends ";body".
            postBody = postBody.replace("\\", "");
            md5Source = md5Source + postBody;
            ehts = ehts + ";body";
            Timber.d("ehts : " + ehts);
            Timber.d("md5Source : " + md5Source);
        }
        return new Pair<>(ehts, md5Source);
    }

    public IAMHttpUtils() {
    }

    /**
     * Add the client request headers to the connection, with lowercase header names.
     *
     * @return the headers that were set
     */
    public Map<String, String> setRequestHeaders(HttpURLConnection urlConnection, Map<String, String> requestHeaders) {
        if (requestHeaders == null) {
            // A null map becomes an empty map, so callers always get a non-null result.
            requestHeaders = new HashMap<>();
        }
        // set headers
        for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
            // Names are lowercased with the root locale. Values are set unchanged.
            urlConnection.setRequestProperty(header.getKey().toLowerCase(Locale.ROOT), header
                    .getValue());
        }
        return requestHeaders;

    }

    /**
     * Create the server request elements list
     *
     * @return semicolon separated lowercase header names
     */
    public String buildEhts(Map<String, String> requestHeaders) {
        // Names are joined in the map's iteration order. buildMd5Source walks the same map in a
        // separate pass, so names and values line up only if the map is not changed between the
        // two calls.
        StringBuilder ehtsBuilder = new StringBuilder();
        boolean isFirstElement = true;
        if (requestHeaders != null) {
            // setup ehts
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                String headerName = header.getKey();
                if (!isFirstElement) {
                    ehtsBuilder.append(';');
                }
                isFirstElement = false;

                ehtsBuilder.append(headerName.toLowerCase(Locale.ROOT));
            }
        }

        // A null or empty map gives an empty string. A later ";query" or ";body" then starts the
        // list, giving for example ";query".
        return ehtsBuilder.toString();
    }

    /**
     * Create the String for the EDTS
     *
     * @return concatenated header values
     */
    public String buildMd5Source(Map<String, String> requestHeaders) {
        StringBuilder md5Source = new StringBuilder();
        if (requestHeaders != null) {

            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                // Values are joined with no separator, and a null value appends the text "null".
                // Example: {"Content-Type":"json","X-Id":"7"} in that order gives "json7".
                md5Source.append(header.getValue());
            }
        }
        return md5Source.toString();
    }

    /**
     * Create the form JWS payload value for the GET operation
     *
     * @return JWS claims value
     */
    public String buildPopForGet(String requestURL, Map<String,String> serverRequestHeaders, Context context) throws Exception {
        // A missing context here raises MISSING_APPLICATION_CONTEXT, while DatPop raises
        // MISSING_INPUT for the same case.
        if (context == null) {
            Timber.d("buildPopForGet: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context should not be null");
        }
        String jwt;
        String ehts = buildEhts(serverRequestHeaders);
        String md5Source = buildMd5Source(serverRequestHeaders);


        // add queryString from EndPoint to sys headers
        Pair<String, String> pair = addQuerySource(ehts, md5Source, requestURL);
        ehts = pair.first;
        md5Source = pair.second;

        // calculate the sha256 hash
        String edts = ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256, md5Source);

        // build the jwt
        DatPop datPop = new DatPop(ehts, edts, tokenTtl);
        // With no key given, the token is signed with the device key.
        jwt = datPop.getJwt(context);
        Timber.d("jwt : " + jwt);

        return jwt;

    }

    /**
     * Create the form JWS payload value for the GET operation with base64
     *
     * @return JWS claims value
     */
    public String buildPopForGetWithBase64(String requestURL, Map<String,String> serverRequestHeaders, Context context) throws Exception {
        if (context == null) {
            Timber.d("buildPopForGet: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context should not be null");
        }
        String jwt;
        String ehts = buildEhts(serverRequestHeaders);
        String md5Source = buildMd5Source(serverRequestHeaders);


        // add queryString from EndPoint to sys headers
        Pair<String, String> pair = addQuerySource(ehts, md5Source, requestURL);
        ehts = pair.first;
        md5Source = pair.second;

        // calculate the base64 encoded sha256 hash
        String edts = ShieldSignature.getHashWithBase64(ShieldSignature.HashAlgorithm.SHA256, md5Source);

        // build the jwt
        DatPop datPop = new DatPop(ehts, edts, tokenTtl);
        jwt = datPop.getJwtBase64(context);
        Timber.d("jwt : " + jwt);

        return jwt;

    }

    /**
     * Create the form JWS payload value for the POST operation
     *
     * @return JWS claims value
     */
    public String buildPopForPost(Map<String,String> serverRequestHeaders, String requestBody, Context context) throws Exception {
        if (context == null) {
            Timber.d("buildPopForPost: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context should not be null");
        }

        String jwt;
        String ehts = buildEhts(serverRequestHeaders);
        String md5Source = buildMd5Source(serverRequestHeaders);


        // add body from endpoint to sys headers
        Pair<String, String> pair = addBodySource(ehts, md5Source, requestBody);
        ehts = pair.first;
        md5Source = pair.second;


        // calculate the sha256 hash
        String edts = ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256, md5Source);

        // build the jwt
        DatPop datPop = new DatPop(ehts, edts, tokenTtl);
        jwt = datPop.getJwt(context);
        Timber.d("jwt : " + jwt);

        return jwt;
    }

    /**
     * Create the form JWS payload value for the POST operation with base64
     *
     * @return JWS claims value
     */
    public String buildPopForPostWithBase64(Map<String,String> serverRequestHeaders, String requestBody, Context context) throws Exception {
        if (context == null) {
            Timber.v("buildPopForPost: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context should not be null");
        }

        String jwt;
        String ehts = buildEhts(serverRequestHeaders);
        String md5Source = buildMd5Source(serverRequestHeaders);


        // add body from endpoint to sys headers
        Pair<String, String> pair = addBodySource(ehts, md5Source, requestBody);
        ehts = pair.first;
        md5Source = pair.second;


        // calculate the base64 encoded sha256 hash
        String edts = ShieldSignature.getHashWithBase64(ShieldSignature.HashAlgorithm.SHA256, md5Source);

        // build the jwt
        DatPop datPop = new DatPop(ehts, edts, tokenTtl);
        jwt = datPop.getJwtBase64(context);
        Timber.v("jwt : " + jwt);

        return jwt;
    }

    /**
     * tokenTtl is in seconds and is passed to every DatPop this instance builds.
     */
    public IAMHttpUtils(long tokenTtl) {
        this.tokenTtl = tokenTtl;
    }

    /**
     * Create the form JWS payload value for the GET operation with client private key
     *
     * @return JWS claims value
     */
    public String buildPopForGet(String requestURL, Map<String, String> serverRequestHeaders, Context context, PrivateKey clientPrivateKey) throws Exception {
        if (context == null) {
            Timber.d("buildPopForGet: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context should not be null");
        }
        if (clientPrivateKey == null) {
            Timber.d("buildPopForGet: client private key is missing");
            // The key is checked after the context because the message for a missing key is read
            // from the context's resources.
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, context.getString(R.string.private_key_mandatory));
        }
        String jwt;
        String ehts = buildEhts(serverRequestHeaders);
        String md5Source = buildMd5Source(serverRequestHeaders);


        // add queryString from EndPoint to sys headers
        Pair<String, String> pair = addQuerySource(ehts, md5Source, requestURL);
        ehts = pair.first;
        md5Source = pair.second;

        // calculate the sha256 hash
        String edts = ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256, md5Source);

        // build the jwt
        DatPop datPop = new DatPop(ehts, edts, tokenTtl);
        jwt = datPop.getJwt(context, clientPrivateKey);
        Timber.d("jwt : " + jwt);

        return jwt;

    }

    /**
     * Create the form JWS payload value for the GET operation with base64
     *
     * @return JWS claims value
     */
    public String buildPopForGetWithBase64(String requestURL, Map<String, String> serverRequestHeaders, Context context, PrivateKey clientPrivateKey) throws Exception {
        if (context == null) {
            Timber.d("buildPopForGet: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context should not be null");
        }
        if (clientPrivateKey == null) {
            Timber.d("buildPopForGet: client private key is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, context.getString(R.string.private_key_mandatory));
        }
        String jwt;
        String ehts = buildEhts(serverRequestHeaders);
        String md5Source = buildMd5Source(serverRequestHeaders);


        // add queryString from EndPoint to sys headers
        Pair<String, String> pair = addQuerySource(ehts, md5Source, requestURL);
        ehts = pair.first;
        md5Source = pair.second;

        // calculate the base64 encoded sha256 hash
        String edts = ShieldSignature.getHashWithBase64(ShieldSignature.HashAlgorithm.SHA256, md5Source);

        // build the jwt
        DatPop datPop = new DatPop(ehts, edts, tokenTtl);
        jwt = datPop.getJwtBase64(context, clientPrivateKey);
        Timber.d("jwt : " + jwt);

        return jwt;

    }

    /**
     * Create the form JWS payload value for the POST operation with client private key
     *
     * @return JWS claims value
     */
    public String buildPopForPost(Map<String, String> serverRequestHeaders, String requestBody, Context context, PrivateKey clientPrivateKey) throws Exception {
        if (context == null) {
            Timber.d("buildPopForPost: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context should not be null");
        }
        if (clientPrivateKey == null) {
            Timber.d("buildPopForPost: client private key is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_INPUT, context.getString(R.string.private_key_mandatory));
        }
        String jwt;
        String ehts = buildEhts(serverRequestHeaders);
        String md5Source = buildMd5Source(serverRequestHeaders);


        // add body from endpoint to sys headers
        Pair<String, String> pair = addBodySource(ehts, md5Source, requestBody);
        ehts = pair.first;
        md5Source = pair.second;


        // calculate the sha256 hash
        String edts = ShieldSignature.getHash(ShieldSignature.HashAlgorithm.SHA256, md5Source);

        // build the jwt
        DatPop datPop = new DatPop(ehts, edts, tokenTtl);
        jwt = datPop.getJwt(context, clientPrivateKey);
        Timber.d("jwt : " + jwt);

        return jwt;
    }

    /**
     * Create the form JWS payload value for the POST operation with client private key and
     * the Base64 hash header
     *
     * @return JWS claims value
     */
    public String buildPopForPostWithBase64(Map<String, String> serverRequestHeaders, String requestBody, Context context, PrivateKey clientPrivateKey) throws Exception {
        // There is no key check here. A null key is rejected later, in DatPop.getJwtBase64, after
        // the hash has been computed.
        if (context == null) {
            Timber.v("buildPopForPost: Context is missing");
            throw ExceptionHandler.getInstance().getSystemException(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context should not be null");
        }
        String jwt;
        String ehts = buildEhts(serverRequestHeaders);
        String md5Source = buildMd5Source(serverRequestHeaders);


        // add body from endpoint to sys headers
        Pair<String, String> pair = addBodySource(ehts, md5Source, requestBody);
        ehts = pair.first;
        md5Source = pair.second;


        // calculate the base64 encoded sha256 hash of the body
        String edts = ShieldSignature.getHashWithBase64(ShieldSignature.HashAlgorithm.SHA256, md5Source);

        // build the jwt
        DatPop datPop = new DatPop(ehts, edts, tokenTtl);
        jwt = datPop.getJwtBase64(context, clientPrivateKey);
        Timber.v("jwt : " + jwt);

        return jwt;
    }

}
