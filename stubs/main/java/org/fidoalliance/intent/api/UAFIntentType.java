/*
 * Library stand-in: the FIDO UAF client API's intent types (FIDO UAF Android client API), which no
 * registry serves as an artifact. Replaces: org.fidoalliance.intent.api.UAFIntentType of the FIDO
 * UAF client SDK. The "UAFIntentType" extra of a FIDO_OPERATION intent carries one of these names.
 */
package org.fidoalliance.intent.api;

public enum UAFIntentType {
    DISCOVER,
    DISCOVER_RESULT,
    CHECK_POLICY,
    CHECK_POLICY_RESULT,
    UAF_OPERATION,
    UAF_OPERATION_RESULT,
    UAF_OPERATION_COMPLETION_STATUS
}
