/*
 * Plain data holder for one authenticator of an ASM GetInfo answer. It has a shallow copy and a
 * short text form for logs.
 */
package com.dorrotro.android.client.asm.api.uaf.json;

import java.util.List;

/**
 * One authenticator as an ASM GetInfo request reports it (FIDO UAF ASM API).
 */
public class AuthenticatorInfo {
    public short authenticatorIndex;
    public List<Version> asmVersions;
    public boolean isUserEnrolled;
    public boolean hasSettings;
    public String aaid;
    public String assertionScheme;
    public short authenticationAlgorithm;
    public List<Short> attestationTypes;
    public long userVerification;
    public short keyProtection;
    public short matcherProtection;
    public long attachmentHint;
    public boolean isSecondFactorOnly;
    public boolean isRoamingAuthenticator;
    public List<String> supportedExtensionIDs;
    public short tcDisplay;
    public String tcDisplayContentType;
    public List<DisplayPNGCharacteristicsDescriptor> tcDisplayPNGCharacteristics;
    public String title;
    public String description;
    public String icon;

    /** A copy whose lists are shared with this one. */
    public AuthenticatorInfo shallowCopy() {
        // Each field is assigned by hand, so a field added to the class must also be added here,
        // or the copy keeps that field's default.
        AuthenticatorInfo copy = new AuthenticatorInfo();
        copy.authenticatorIndex = authenticatorIndex;
        // The list is assigned by reference, so adding to copy.asmVersions also changes this
        // object's list. A caller that edits a list on the copy must give it a new list first.
        copy.asmVersions = asmVersions;
        copy.isUserEnrolled = isUserEnrolled;
        copy.hasSettings = hasSettings;
        copy.aaid = aaid;
        copy.assertionScheme = assertionScheme;
        copy.authenticationAlgorithm = authenticationAlgorithm;
        copy.attestationTypes = attestationTypes;
        copy.userVerification = userVerification;
        copy.keyProtection = keyProtection;
        copy.matcherProtection = matcherProtection;
        copy.attachmentHint = attachmentHint;
        copy.isSecondFactorOnly = isSecondFactorOnly;
        copy.isRoamingAuthenticator = isRoamingAuthenticator;
        copy.supportedExtensionIDs = supportedExtensionIDs;
        copy.tcDisplay = tcDisplay;
        copy.tcDisplayContentType = tcDisplayContentType;
        copy.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
        copy.title = title;
        copy.description = description;
        copy.icon = icon;
        return copy;
    }

    @Override
    public String toString() {
        // Shows only aaid, index, versions, user verification, key protection, enrollment and
        // tcDisplay, and leaves out title, description and icon. asmVersions prints through the
        // list's own toString.
        return "aaid=" + aaid + ", index=" + authenticatorIndex + ", asmVersions=" + asmVersions
                + ", userVerification=" + userVerification + ", keyProtection=" + keyProtection
                + ", isUserEnrolled=" + isUserEnrolled + ", tcDisplay=" + tcDisplay;
    }
}
