/*
 * Gson data holder that names a protocol and its versions. The first constructor takes one version
 * as given. The second derives the versions from discovery data: it sorts the supported UAF
 * versions in ascending order and names the last, highest one.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.appsdk.ProtocolType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A protocol the client speaks, named like "uaf_1.0". From discovery data it is the highest UAF
 * version the client supports; with multi-protocol support every supported version is listed as
 * well.
 */
public class Protocol {
    @Expose
    public String protocolVersion;
    @Expose
    public List<String> protocolVersions;
    @Expose
    public DiscoveryInfo discoveryInfo;

    public Protocol(ProtocolType type, String version) {
        protocolVersion = name(type, version);
    }

    public Protocol(boolean multiProtocol, ProtocolType type, DiscoveryInfo info) {
        // Sorting a copy leaves info.supportedUAFVersions in its original order. At least one
        // version is required, because get(size - 1) fails on an empty list.
        List<DiscoveryInfo.Version> versions = new ArrayList<>(info.supportedUAFVersions);
        Collections.sort(versions, new Comparator<DiscoveryInfo.Version>() {
            @Override
            public int compare(DiscoveryInfo.Version a, DiscoveryInfo.Version b) {
                // Compares major first, then minor, so 1.1 sorts after 1.0 and before 2.0.
                return a.major != b.major ? a.major - b.major : a.minor - b.minor;
            }
        });
        protocolVersion = name(type, versions.get(versions.size() - 1).toString());
        if (multiProtocol) {
            protocolVersions = new ArrayList<>();
            for (DiscoveryInfo.Version version : versions) {
                protocolVersions.add(name(type, version.toString()));
            }
        }
        discoveryInfo = info;
    }

    private static String name(ProtocolType type, String version) {
        // Locale.US keeps the lowercasing independent of the device locale. UAF with version text
        // 1.1 gives uaf_1.1, and FIDO2 gives the prefix fido2_.
        return type.name().toLowerCase(Locale.US) + "_" + version;
    }
}
