package com.valsaro.pr.connectionsdk.sdk;

/**
 * A header that routes signed requests to a given server environment; ConnectionSdk holds the one
 * set with setPristineEnvironment and SignedRequest adds it to each request.
 */
public interface PristineEnvironment {

    String getHeaderName();

    String getHeaderValue();
}
