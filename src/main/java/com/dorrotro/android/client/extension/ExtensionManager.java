package com.dorrotro.android.client.extension;

import java.util.HashMap;
import java.util.List;

/**
 * Class responsible for managing all of the trx. extensions. Provides the start & finish methods with
 * which the extension processors can be managed.
 *
 * processors - list of processors to be managed
 * EXT IDs - ids of the extensions
 * ExtensionManager() - constructor
 * finish() - finishes all of the extension processors
 * start() - starts all of the extension processors
 *
 */

public class ExtensionManager
{
    public List<IExtensionProcessor> processors;

    // extension ids
    public static final String WIFI_SSID_EXT_ID = "dorrotro.wifi.ssid";
    public static final String FILTER_CHAIN_EXT_ID = "dorrotro.AuthenticatorFilterChain";
    public static final String OOB_DOMAIN_EXT_ID = "dorrotro.oobdomain";
    public static final String PROMPT_EXT_ID = "dorrotro.prompt";
    public static final String LOCATION_SIGNAL_EXT_ID = "dorrotro.uaf.location";
    public static final String MANAGE_EXT_ID = "dorrotro.manageAuthenticator";
    public static final String BIOMETRIC_OPTIONS_EXT_ID = "dorrotro.auth.biometric_options";

    /**
     * A null list is rejected. An empty list is accepted, and start and finish then do nothing.
     */
    public ExtensionManager(List<IExtensionProcessor> procrs)
    {
        if (procrs == null)
        {
            throw new RuntimeException("Empty extension processor list.");
        }
        this.processors = procrs;
    }

    /**
     * Processors run in list order, and an exception from one stops the rest.
     */
    public void finish(IExtensionList extensions, HashMap<IExtensionProcessor.ExtProcParamKey, String> auxData)
    {
        for (IExtensionProcessor p : processors)
        {
            p.finish(extensions, auxData);
        }
    }
    /**
     * Runs in the same order as finish. Each processor expects start before finish for the same
     * operation.
     */
    public void start(IExtensionList extensions, HashMap<IExtensionProcessor.ExtProcParamKey, String> auxData)
    {
        for (IExtensionProcessor p : processors)
        {
            p.start(extensions, auxData);
        }
    }
}
