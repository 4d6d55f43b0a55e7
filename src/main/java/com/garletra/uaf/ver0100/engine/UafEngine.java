package com.garletra.uaf.ver0100.engine;

import android.util.Base64;

import com.garletra.uaf.ver0100.types.UafException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dorrotro.android.client.asm.api.uaf.json.ASMRequest;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateIn;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateOut;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.DeregisterIn;
import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.asm.api.uaf.json.GetRegistrationsOut;
import com.dorrotro.android.client.asm.api.uaf.json.RegisterIn;
import com.dorrotro.android.client.asm.api.uaf.json.RegisterOut;
import com.dorrotro.android.client.asm.api.uaf.json.Validator;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.uaf.framework.service.Authenticator;
import com.dorrotro.android.uaf.framework.service.UafProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The UAF 1.x protocol of the client (FIDO UAF protocol): it reads a Reg, Auth or Dereg request,
 * picks the authenticators the server's policy accepts, has their ASM run the operation and
 * builds the response message.
 */
public class UafEngine {
    private static final String TAG = UafEngine.class.getSimpleName();
    private static final int B64 = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private final Gson gson = new Gson();

    /** One request of a UAF message. */
    public static class UafRequest {
        public final JsonObject json;
        public final JsonObject header;
        public final String op;

        UafRequest(JsonObject json) {
            this.json = json;
            this.header = json.getAsJsonObject("header");
            this.op = header.has("op") ? header.get("op").getAsString() : null;
        }

        String appID() {
            return header.has("appID") ? header.get("appID").getAsString() : "";
        }

        List<Extension> extensions() {
            JsonElement exts = header.get("exts");
            List<Extension> list = exts == null ? null : new Gson().<List<Extension>>fromJson(exts, new TypeToken<List<Extension>>() {}.getType());
            return list == null ? new ArrayList<Extension>() : list;
        }
    }

    /**
     * @throws UafException PROTOCOL_ERROR for a request that is no Reg, Auth or Dereg
     */
    public Object parseRequest(JsonElement message) {
        UafRequest request = new UafRequest(message.getAsJsonObject());
        if (!"Reg".equals(request.op) && !"Auth".equals(request.op) && !"Dereg".equals(request.op)) {
            throw new UafException(Outcome.PROTOCOL_ERROR, "Unknown operation " + request.op);
        }
        return request;
    }

    /**
     * The available authenticators that can serve the request: for Reg and Auth those an accepted
     * policy entry matches and no disallowed entry does (an entry naming key IDs needs a key of
     * the app registered with them), for Dereg those with the AAID named.
     */
    public List<Authenticator> getAuthenticators(UafProcessor.UafRequestTask task, Object parsed) {
        UafRequest request = (UafRequest) parsed;
        List<Authenticator> result = new ArrayList<>();
        if ("Dereg".equals(request.op)) {
            for (Authenticator authenticator : task.mAvailable) {
                for (JsonElement entry : request.json.getAsJsonArray("authenticators")) {
                    String aaid = entry.getAsJsonObject().has("aaid") ? entry.getAsJsonObject().get("aaid").getAsString() : "";
                    if ((aaid.isEmpty() || aaid.equals(authenticator.getAuthnrInfo().aaid)) && !result.contains(authenticator)) {
                        result.add(authenticator);
                    }
                }
            }
            return result;
        }
        JsonObject policy = request.json.getAsJsonObject("policy");
        if (policy == null) {
            throw new UafException(Outcome.PROTOCOL_ERROR, "Request without policy");
        }
        String appID = appID(task, request);
        for (Authenticator authenticator : task.mAvailable) {
            List<String> keyIDs = null;
            boolean accepted = false;
            for (JsonElement alternative : policy.getAsJsonArray("accepted")) {
                JsonArray combination = alternative.getAsJsonArray();
                // A combination of several authenticators at once is not offered.
                if (combination.size() != 1) {
                    continue;
                }
                JsonObject criteria = combination.get(0).getAsJsonObject();
                List<String> registered = registeredKeyIDs(task, authenticator, appID, criteria);
                if (matches(criteria, authenticator.getAuthnrInfo()) && (registered == null || !registered.isEmpty())) {
                    accepted = true;
                    keyIDs = registered;
                    break;
                }
            }
            JsonArray disallowed = policy.getAsJsonArray("disallowed");
            if (accepted && disallowed != null) {
                for (JsonElement entry : disallowed) {
                    List<String> registered = registeredKeyIDs(task, authenticator, appID, entry.getAsJsonObject());
                    if (matches(entry.getAsJsonObject(), authenticator.getAuthnrInfo()) && (registered == null || !registered.isEmpty())) {
                        accepted = false;
                    }
                }
            }
            if (accepted) {
                authenticator.keyIDs = "Auth".equals(request.op) ? keyIDs : null;
                result.add(authenticator);
            }
        }
        return result;
    }

    /** The criteria's key IDs the authenticator holds for the app, or null when it names none. */
    private List<String> registeredKeyIDs(UafProcessor.UafRequestTask task, Authenticator authenticator, String appID, JsonObject criteria) {
        JsonArray wanted = criteria.getAsJsonArray("keyIDs");
        if (wanted == null || wanted.size() == 0) {
            return null;
        }
        List<String> held = new ArrayList<>();
        ASMResponse response = authenticator.send(ASMRequest.RequestType.GetRegistrations, null, null, task.mActivity, task.mCallerPackage);
        if (response.getOutcome() == Outcome.SUCCESS && response.responseData != null) {
            GetRegistrationsOut registrations = gson.fromJson(response.responseData, GetRegistrationsOut.class);
            for (GetRegistrationsOut.AppRegistration registration : registrations.appRegs) {
                if (registration.appID.equals(appID)) {
                    for (JsonElement keyID : wanted) {
                        if (registration.keyIDs.contains(keyID.getAsString())) {
                            held.add(keyID.getAsString());
                        }
                    }
                }
            }
        }
        return held;
    }

    private static boolean contains(JsonObject criteria, String key, String value) {
        JsonArray values = criteria.getAsJsonArray(key);
        if (values == null) {
            return true;
        }
        for (JsonElement element : values) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean bits(JsonObject criteria, String key, long value) {
        return !criteria.has(key) || (criteria.get(key).getAsLong() & value) != 0;
    }

    private static boolean matches(JsonObject criteria, AuthenticatorInfo info) {
        boolean attestation = !criteria.has("attestationTypes");
        if (!attestation) {
            for (JsonElement type : criteria.getAsJsonArray("attestationTypes")) {
                attestation |= info.attestationTypes.contains(type.getAsShort());
            }
        }
        return attestation
                && contains(criteria, "aaid", info.aaid)
                && contains(criteria, "vendorID", info.aaid.substring(0, info.aaid.indexOf('#')))
                && contains(criteria, "assertionSchemes", info.assertionScheme)
                && contains(criteria, "authenticationAlgorithms", String.valueOf(info.authenticationAlgorithm))
                && bits(criteria, "userVerification", info.userVerification)
                && bits(criteria, "keyProtection", info.keyProtection)
                && bits(criteria, "matcherProtection", info.matcherProtection)
                && bits(criteria, "attachmentHint", info.attachmentHint);
    }

    /**
     * The request's app ID; an empty one stands for the caller's facet. Another app ID would need
     * its trusted facet list fetched, which this client does not do, so it is refused.
     */
    private static String appID(UafProcessor.UafRequestTask task, UafRequest request) {
        String appID = request.appID();
        if (appID.isEmpty()) {
            return task.mFacetID;
        }
        if (!appID.equals(task.mFacetID)) {
            throw new UafException(Outcome.APP_NOT_FOUND, "Facet " + task.mFacetID + " is not trusted by " + appID);
        }
        return appID;
    }

    /**
     * Runs the request on the chosen authenticators.
     *
     * @return the UAF response message, or null for a Dereg, which has none
     * @throws UafException with the ASM's outcome when it fails
     */
    public String process(UafProcessor.UafRequestTask task, Object parsed, List<Authenticator> chosen) {
        UafRequest request = (UafRequest) parsed;
        String appID = appID(task, request);
        if ("Dereg".equals(request.op)) {
            deregister(task, request, appID, chosen);
            return null;
        }
        String challenge = request.json.has("challenge") ? request.json.get("challenge").getAsString() : null;
        if (!Validator.isValidServerChallenge(challenge)) {
            throw new UafException(Outcome.PROTOCOL_ERROR, "Invalid challenge");
        }
        JsonObject finalChallengeParams = new JsonObject();
        finalChallengeParams.addProperty("appID", appID);
        finalChallengeParams.addProperty("challenge", challenge);
        finalChallengeParams.addProperty("facetID", task.mFacetID);
        finalChallengeParams.add("channelBinding", gson.toJsonTree(task.mChannelBindings));
        String fcParams = Base64.encodeToString(finalChallengeParams.toString().getBytes(Charsets.utf8Charset), B64);

        JsonArray assertions = new JsonArray();
        for (Authenticator authenticator : chosen) {
            JsonObject assertion = "Reg".equals(request.op)
                    ? register(task, request, appID, fcParams, authenticator)
                    : authenticate(task, request, appID, fcParams, authenticator);
            assertions.add(assertion);
        }
        JsonObject header = new JsonObject();
        header.add("upv", request.header.get("upv"));
        header.addProperty("op", request.op);
        header.addProperty("appID", appID);
        if (request.header.has("serverData")) {
            header.add("serverData", request.header.get("serverData"));
        }
        JsonObject response = new JsonObject();
        response.add("header", header);
        response.addProperty("fcParams", fcParams);
        response.add("assertions", assertions);
        JsonArray message = new JsonArray();
        message.add(response);
        return message.toString();
    }

    private static ASMResponse check(ASMResponse response) {
        if (response.getOutcome() != Outcome.SUCCESS) {
            throw new UafException(response.getOutcome(), "ASM answered " + response.getOutcome());
        }
        return response;
    }

    private JsonObject register(UafProcessor.UafRequestTask task, UafRequest request, String appID, String fcParams, Authenticator authenticator) {
        RegisterIn in = new RegisterIn();
        in.appID = appID;
        in.username = request.json.get("username").getAsString();
        in.finalChallenge = fcParams;
        in.attestationType = attestationType(request.json.getAsJsonObject("policy"), authenticator.getAuthnrInfo());
        ASMResponse response = check(authenticator.send(ASMRequest.RequestType.Register, in, request.extensions(), task.mActivity, task.mCallerPackage));
        RegisterOut out = gson.fromJson(response.responseData, RegisterOut.class);
        JsonObject assertion = new JsonObject();
        assertion.addProperty("assertionScheme", out.assertionScheme);
        assertion.addProperty("assertion", out.assertion);
        return assertion;
    }

    /** The authenticator's first attestation type that an accepted policy entry it matches allows. */
    private static short attestationType(JsonObject policy, AuthenticatorInfo info) {
        for (JsonElement alternative : policy.getAsJsonArray("accepted")) {
            JsonArray combination = alternative.getAsJsonArray();
            if (combination.size() != 1 || !matches(combination.get(0).getAsJsonObject(), info)) {
                continue;
            }
            JsonArray types = combination.get(0).getAsJsonObject().getAsJsonArray("attestationTypes");
            for (short type : info.attestationTypes) {
                if (types == null) {
                    return type;
                }
                for (JsonElement element : types) {
                    if (element.getAsShort() == type) {
                        return type;
                    }
                }
            }
        }
        return info.attestationTypes.get(0);
    }

    private JsonObject authenticate(UafProcessor.UafRequestTask task, UafRequest request, String appID, String fcParams, Authenticator authenticator) {
        AuthenticateIn in = new AuthenticateIn();
        in.appID = appID;
        in.finalChallenge = fcParams;
        in.keyIDs = authenticator.keyIDs;
        if (request.json.has("transaction")) {
            in.transaction = gson.fromJson(request.json.get("transaction"), new TypeToken<List<AuthenticateIn.Transaction>>() {}.getType());
        }
        ASMResponse response = check(authenticator.send(ASMRequest.RequestType.Authenticate, in, request.extensions(), task.mActivity, task.mCallerPackage));
        AuthenticateOut out = gson.fromJson(response.responseData, AuthenticateOut.class);
        JsonObject assertion = new JsonObject();
        assertion.addProperty("assertionScheme", out.assertionScheme);
        assertion.addProperty("assertion", out.assertion);
        return assertion;
    }

    private void deregister(UafProcessor.UafRequestTask task, UafRequest request, String appID, List<Authenticator> chosen) {
        for (JsonElement element : request.json.getAsJsonArray("authenticators")) {
            JsonObject entry = element.getAsJsonObject();
            String aaid = entry.has("aaid") ? entry.get("aaid").getAsString() : "";
            for (Authenticator authenticator : chosen) {
                if (aaid.isEmpty() || aaid.equals(authenticator.getAuthnrInfo().aaid)) {
                    DeregisterIn in = new DeregisterIn();
                    in.appID = appID;
                    in.keyID = entry.has("keyID") ? entry.get("keyID").getAsString() : "";
                    ASMResponse response = authenticator.send(ASMRequest.RequestType.Deregister, in, request.extensions(), task.mActivity, task.mCallerPackage);
                    if (response.getOutcome() != Outcome.SUCCESS) {
                        Logger.w(TAG, "Deregistration of " + in.keyID + " on " + aaid + ": " + response.getOutcome());
                    }
                }
            }
        }
    }
}
