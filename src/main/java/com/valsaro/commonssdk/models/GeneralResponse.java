/*
 * Holds a response body and a header map. It is created through the nested Builder and can be
 * changed afterwards through setters, with equals and hashCode comparing both fields by value.
 */
package com.valsaro.commonssdk.models;

import java.util.Map;
import java.util.Objects;

@SuppressWarnings("WeakerAccess")
public class GeneralResponse {
    private String body;
    private Map<String, String> headers;

    public static final class Builder {
        private String body;
        private Map<String, String> headers;

        public Builder() {
        }

        public Builder body(String val) {
            body = val;
            return this;
        }

        public GeneralResponse build() {
            return new GeneralResponse(this);
        }

        public Builder headers(Map<String, String> val) {
            headers = val;
            return this;
        }
    }

    /**
     * Copies the Builder's values in through the public setters. Unset values stay null, and the
     * header map is shared with the Builder, not copied.
     */
    private GeneralResponse(Builder builder) {
        setBody(builder.body);
        setHeaders(builder.headers);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass, so only objects of exactly the same class can be equal. Both fields
        // are then compared with Objects.equals, which treats two nulls as equal.
        if (o == null || getClass() != o.getClass()) return false;
        final GeneralResponse that = (GeneralResponse) o;
        return Objects.equals(body, that.body) && Objects.equals(headers, that.headers);
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Uses the same two fields as equals, so equal responses hash alike. The hash changes if a
     * setter changes a field.
     */
    @Override
    public int hashCode() {
        return Objects.hash(body, headers);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        return "GeneralResponse{" +
                "body='" + body + '\'' +
                ", headers=" + headers +
                '}';
    }
}
