/*
 * Carries an HTTP-style request as a URL, a body and a header map. It is built through the nested
 * Builder and can still be changed afterwards through setters. equals and hashCode cover the same
 * three fields, so two requests with equal url, body and headers compare equal.
 */
package com.valsaro.commonssdk.models;

import java.util.Map;
import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public class GeneralRequest {
    private Map<String, String> headers;
    private String body;
    private String url;

    /**
     * Each Builder method stores its value and returns this for chaining, and any field never set
     * stays null. build hands the references over, so the map passed to headers is shared with the
     * request, not copied.
     */
    public static final class Builder {
        private Map<String, String> headers;
        private String body;
        private String url;

        public Builder() {
        }

        public Builder body(String val) {
            body = val;
            return this;
        }

        public GeneralRequest build() {
            return new GeneralRequest(this);
        }

        public Builder headers(Map<String, String> val) {
            headers = val;
            return this;
        }

        public Builder url(String val) {
            url = val;
            return this;
        }
    }

    private GeneralRequest(Builder builder) {
        headers = builder.headers;
        body = builder.body;
        url = builder.url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The check compares getClass rather than using instanceof, so only objects of exactly the
        // same class can be equal.
        if (o == null || getClass() != o.getClass()) return false;
        final GeneralRequest that = (GeneralRequest) o;
        return Objects.equals(headers, that.headers) &&
                Objects.equals(body, that.body) &&
                Objects.equals(url, that.url);
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Objects.hash accepts nulls, so unset fields hash without error. Because the setters change
     * the fields, the hash changes too when an instance is changed.
     */
    @Override
    public int hashCode() {
        return Objects.hash(headers, body, url);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints the whole header map and the full body text alongside the URL.
     */
    @Override
    public String toString() {
        return "GeneralRequest{" +
                "headers=" + headers +
                ", body='" + body + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
