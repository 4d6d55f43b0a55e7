package com.valsaro.networkhandler.operations;

import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.TmoCallable;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One HTTP request, built with the apply methods and run through IOBroker's queue by
 * asObservable. call() answers the okhttp Response whatever its status code; T names what the
 * caller expects and is not checked.
 */
public class NetworkCallable<T> implements TmoCallable<T> {

    private static final String DEFAULT_CONTENT_TYPE = "application/json; charset=utf-8";

    private boolean preventDuplicates;
    private String name;
    private boolean added;

    private String url;
    private String requestMethod;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String payload;
    private Long connectTimeout;
    private Long readTimeout;
    private Boolean followRedirects;

    public NetworkCallable<T> applyUrl(String url) {
        this.url = url;
        return this;
    }

    public NetworkCallable<T> applyRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    /**
     * Replaces the headers set so far; several callers reuse one callable for many requests.
     */
    public NetworkCallable<T> applyHeaders(Map<String, String> headers) {
        this.headers.clear();
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    /**
     * Adds one header to those set so far.
     */
    public NetworkCallable<T> applyHeaders(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public NetworkCallable<T> applyPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public NetworkCallable<T> setTimeouts(long connectTimeoutMs, long readTimeoutMs) {
        this.connectTimeout = connectTimeoutMs;
        this.readTimeout = readTimeoutMs;
        return this;
    }

    public NetworkCallable<T> setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    /**
     * Without a request method, a request with a payload is a POST and one without is a GET.
     * Headers with a null value are left out.
     */
    @Override
    public Object call() {
        String method = requestMethod != null ? requestMethod : (payload != null ? "POST" : "GET");
        Request.Builder request = new Request.Builder().url(url);
        String contentType = DEFAULT_CONTENT_TYPE;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() == null || header.getValue() == null) {
                continue;
            }
            request.header(header.getKey(), header.getValue());
            if (header.getKey().equalsIgnoreCase("Content-Type")) {
                contentType = header.getValue();
            }
        }
        RequestBody body = payload == null && ("GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method)) ? null
                : RequestBody.create(payload == null ? "" : payload, MediaType.parse(contentType));
        request.method(method, body);
        return NetH.INSTANCE.execute(request.build(), connectTimeout, readTimeout, followRedirects);
    }

    /**
     * Emits call()'s Response once the queue has run it. It stays untyped so each caller can
     * read the element as the type it declares.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public Observable asObservable() {
        return TmoCallable.super.asObservable();
    }

    @Override
    public boolean getPreventDuplicates() {
        return preventDuplicates;
    }

    @Override
    public void setPreventDuplicates(boolean preventDuplicates) {
        this.preventDuplicates = preventDuplicates;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isAdded() {
        return added;
    }

    @Override
    public void setAdded(boolean added) {
        this.added = added;
    }
}
