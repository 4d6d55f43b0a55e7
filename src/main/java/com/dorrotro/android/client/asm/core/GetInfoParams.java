package com.dorrotro.android.client.asm.core;

/**
 * What the ASM knows of a verification before the matcher runs: the transaction shown, if any.
 */
public class GetInfoParams {
    public final String transactionData;
    public final String transactionContentType;

    public GetInfoParams() {
        this(null, null);
    }

    public GetInfoParams(String transactionData, String transactionContentType) {
        this.transactionData = transactionData;
        this.transactionContentType = transactionContentType;
    }
}
