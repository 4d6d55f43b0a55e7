package com.valsaro.datsdk;

/**
 * What DatSdkHelper.fetchDatResponse does next: reuse the stored DAT, call for a new one, or
 * register the device keys first.
 */
public enum DatStatus {
    EXIST,
    DAT_CALL,
    DAT_REGISTER
}
