/*
 * Gson data holder for one authenticator in the discovery data. Every field carries @Expose, so a
 * Gson built to exclude unannotated fields still writes all of them. Most names match
 * AuthenticatorInfo's fields, but that class holds authenticationAlgorithm, attestationTypes,
 * keyProtection, matcherProtection and tcDisplay as short where this one uses int.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One authenticator of the client's discovery data (the FIDO UAF client API's Authenticator).
 */
public class AuthInfo {
    @Expose public String aaid;
    @Expose public String title;
    @Expose public String description;
    @Expose public String icon;
    @Expose public List<DiscoveryInfo.Version> supportedUAFVersions;
    @Expose public String assertionScheme;
    @Expose public int authenticationAlgorithm;
    @Expose public List<Integer> attestationTypes;
    @Expose public long userVerification;
    @Expose public int keyProtection;
    @Expose public int matcherProtection;
    @Expose public long attachmentHint;
    @Expose public boolean isSecondFactorOnly;
    @Expose public int tcDisplay;
    @Expose public String tcDisplayContentType;
    @Expose public List<String> supportedExtensionIDs;
}
