/*
 * Test stand-in: the biometric authentication finish for an auth code (environment key
 * API_AUTH_CODE_FINISH), which the account service's API_AUTH_CODE handler would otherwise take.
 * Replaces: the BAS auth-code finish; the same as BasAuthFinishHandler.
 */
package stubs.server.handlers;

public class BasAuthCodeFinishHandler extends BasAuthFinishHandler {

    @Override
    public String path() {
        return "/API_AUTH_CODE_FINISH";
    }
}
