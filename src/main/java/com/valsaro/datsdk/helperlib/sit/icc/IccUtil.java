package com.valsaro.datsdk.helperlib.sit.icc;

import com.valsaro.popsigning.CryptoUtils;

/**
 * Byte helpers of the UICC exchange.
 */
public final class IccUtil {

    private IccUtil() {
    }

    public static String bytesToHexString(byte[] bytes) {
        return CryptoUtils.bytesToHexString(bytes);
    }
}
