/*
 * Enumerates the results the SDK reports, pairing each with an optional Outcome code and a string
 * resource for its user-facing text. fromOutcome maps an Outcome back to an entry by a linear
 * scan, and getMessage resolves the text through an Android Context. Many entries share the
 * generic failure string, and entries declared with a null Outcome can never be reached from a
 * non-null code.
 */
package com.dorrotro.android.client.appsdk;

import android.content.Context;

import com.dorrotro.android.client.utils.Outcome;

/**
 * Declaration order matters: WebAppSDK passes ordinal() to page callbacks, so SUCCESS is sent as 0
 * and FAILURE as 1, and inserting or reordering entries changes the numbers scripts receive.
 */
public enum ResultType {
    SUCCESS               (Outcome.SUCCESS                  , R.string.nnl_result_type_success),
    FAILURE               (Outcome.FAILURE                  , R.string.nnl_result_type_failure),
    CANCELED              (Outcome.CANCELED                 , R.string.nnl_result_type_canceled),
    NO_MATCH              (Outcome.NO_MATCH                 , R.string.nnl_result_type_no_match),
    NOT_INSTALLED         (Outcome.NOT_INSTALLED            , R.string.nnl_result_type_not_installed),
    NOT_COMPATIBLE        (Outcome.NOT_COMPATIBLE           , R.string.nnl_result_type_failure),
    APP_NOT_FOUND         (Outcome.APP_NOT_FOUND            , R.string.nnl_result_type_failure),
    TRANSACTION_ERROR     (null                             , R.string.nnl_result_type_failure),
    WAIT_USER_ACTION      (Outcome.WAIT_USER_ACTION         , R.string.nnl_result_type_failure),
    INSECURE_TRANSPORT    (Outcome.INSECURE_TRANSPORT       , R.string.nnl_result_type_failure),
    PROTOCOL_ERROR        (Outcome.PROTOCOL_ERROR           , R.string.nnl_result_type_failure),
    ALREADY_INITIALIZED   (Outcome.ALREADY_INITIALIZED      , R.string.nnl_result_type_failure),
    KEY_DISAPPEARED_PERMANENTLY(Outcome.KEY_DISAPPEARED_PERMANENTLY, R.string.nnl_result_type_key_disappeared_permanently),
    AUTHENTICATOR_ACCESS_DENIED(Outcome.ACCESS_DENIED              , R.string.nnl_result_type_failure),
    INVALID_TRANSACTION_CONTENT(Outcome.INVALID_TRANSACTION_CONTENT, R.string.nnl_result_type_failure),
    USER_NOT_RESPONSIVE   (Outcome.USER_NOT_RESPONSIVE, R.string.nnl_result_type_failure),
    INSUFFICIENT_AUTHENTICATOR_RESOURCES(Outcome.INSUFFICIENT_AUTHENTICATOR_RESOURCES, R.string.nnl_result_type_failure),
    USER_LOCKOUT          (Outcome.USER_LOCKOUT, R.string.nnl_result_type_user_lockout),
    USER_NOT_ENROLLED     (Outcome.USER_NOT_ENROLLED, R.string.nnl_result_type_not_enrolled),
    INVALID_QR            (null, R.string.nnl_result_type_invalid_qr),
    SERVER_ERROR          (null, R.string.nnl_result_type_server_error),
    CONNECTION_ERROR      (null, R.string.nnl_result_type_connection_error),
    SERVER_USER_NOT_FOUND (null, R.string.nnl_result_type_server_user_not_found),
    SERVER_REG_NOT_FOUND  (null, R.string.nnl_result_type_server_reg_not_found),
    SERVER_UVI_NOT_MATCH  (null, R.string.nnl_result_type_server_uvi_not_match),
    FALLBACK              (Outcome.FALLBACK, R.string.nnl_result_type_fallback),
    BAD_SESSION           (null, R.string.nnl_result_type_bad_session),
    SYSTEM_CANCELED       (Outcome.SYSTEM_CANCELED, R.string.nnl_result_type_system_canceled),
    ATTESTATION_NOT_PRIVATE (null, R.string.nnl_result_type_attestation_not_private),
    CONSTRAINT_ERROR      (null, R.string.nnl_result_type_constraint_err),
    INVALID_STATE         (null, R.string.nnl_result_type_invalid_state),
    ENCODING_ERROR        (null, R.string.nnl_result_type_encoding_error),
    INVALID_SERVER_RESPONSE(null, R.string.nnl_result_type_invalid_server_response);

    /**
     * Null for entries such as the server and QR errors that have no Outcome counterpart.
     */
    private final Outcome mOutcomeCode;
    private final int mMessageResourceId;

    ResultType(Outcome outcomeCode, int messageResourceId) {
        this.mOutcomeCode = outcomeCode;
        this.mMessageResourceId = messageResourceId;
    }

    /**
     * Returns the first entry in declaration order whose Outcome is identical to the argument, or
     * FAILURE if none is. Each non-null Outcome appears once, so Outcome.ACCESS_DENIED yields
     * AUTHENTICATOR_ACCESS_DENIED, while a null argument matches TRANSACTION_ERROR, the first
     * entry declared with null.
     */
    public static ResultType fromOutcome(Outcome outcomeCode) {
        for (ResultType resultType: values()) {
            if (resultType.getmOutcomeCode() == outcomeCode) {
                return resultType;
            }
        }
        return ResultType.FAILURE;
    }

    /**
     * Looks the text up on each call, so it follows the Context's current resources and locale;
     * several entries return the same generic failure text.
     */
    public String getMessage(Context context) {
        return context.getResources().getString(mMessageResourceId);
    }

    public Outcome getmOutcomeCode(){
        return mOutcomeCode;
    }
}
