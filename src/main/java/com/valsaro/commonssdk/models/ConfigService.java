package com.valsaro.commonssdk.models;

/**
 * Feature flags of the SDK. AsdkImpl sets each from the client's feature config (an
 * "enable_..." key under "featureconfig"), and callers read them through
 * RunTimeVariables.configServiceEnabled, keyed by name().
 */
public enum ConfigService {
    SHAPE,
    BIO_FACE,
    BIO_FINGER_PRINT,
    SIGN_UP,
    FALLBACK_LOGIN,
    FORGOT_PASSWORD,
    NOT_ME,
    STAY_LOGIN,
    UNAUTHENTICATED_PAYMENT,
    BIO,
    MULTI_CARRIER_TOKEN
}
