package com.dorrotro.android.client.extension;

import java.util.HashMap;

/**
 * Adds context data to a UAF message as an extension. start runs before the operation (it may
 * take a requested extension out of the list and begin gathering), finish after it (it adds the
 * extension).
 */
public interface IExtensionProcessor {

    enum ExtProcParamKey {
        EXT_OP_TYPE,
        KS_ATTESTATION_KEY,
        FC_PARAMS_KEY
    }

    enum ExtensionOpType {
        init,
        finish
    }

    /** When a processor sends its extension; set per processor in mfac_config. */
    enum ExtensionMode {
        always,
        requested,
        never,
        silently
    }

    void start(IExtensionList extensions, HashMap<ExtProcParamKey, String> params);

    void finish(IExtensionList extensions, HashMap<ExtProcParamKey, String> params);
}
