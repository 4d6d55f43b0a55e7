/*
 * Library stand-in: the FIDO UAF client API's message wrapper (FIDO UAF Android client API), which
 * no registry serves as an artifact. Replaces: org.fidoalliance.uaf.client.UAFMessage of the FIDO
 * UAF client SDK. Its JSON form is the "message" extra of a FIDO_OPERATION intent and its result.
 */
package org.fidoalliance.uaf.client;

public class UAFMessage {
    /** The UAF protocol message: a JSON array of UAF requests or responses. */
    public String uafProtocolMessage;
    /** Optional data the RP or the client adds, as a JSON object string. */
    public String additionalData;
}
