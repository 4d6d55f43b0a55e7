/*
 * Chooses which UAF messages in a request's JSON array this client can handle, and which
 * authenticators go with each. getSupportedMessageMap parses the array once, checks each header's
 * upv and caches one SupportedMessage per version listed in FC_VERSION_SET. getAvailableMessages
 * then asks the highest-version message's engine for authenticators and places each one under the
 * highest protocol version its assertion scheme allows. The cached map is shared by both calls
 * until resetSupportedMessageMap clears it, and each getAvailableMessages call appends to the
 * cached authenticator lists.
 */
package com.dorrotro.android.uaf.framework.service;

import com.garletra.uaf.ver0100.engine.UafEngine;
import com.garletra.uaf.ver0100.types.UafException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.Version;
import com.dorrotro.android.client.extension.ExtensionManager;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.StrictTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class represents UAF version selector.
 */
public class UafVersionSelector {
    /** Log tag. */
    private static final String LOG_TAG = "UafVersionSelector";

    /**
     * Mapping message protocol version (UPV) to list of supported versions by FIDO client
     * encapsulated in this message.
     */
    public static final Map<Version, List<Version>> FC_VERSION_SET
            = new HashMap<Version, List<Version>>() {{
        // Each message version maps only to itself, so a 1.1 message accepts only authenticators
        // whose ASM versions include 1.1.
        put(new Version((short) 1, (short) 0), Collections.singletonList(new Version((short) 1, (short) 0)));
        put(new Version((short) 1, (short) 1), Collections.singletonList(new Version((short) 1, (short) 1)));
    }};

    /**
     * Mapping assertion scheme to list of supported versions.
     */
    public static final Map<String, List<Version>> AS_UPV_SET
            = new HashMap<String, List<Version>>() {{
        // Only the UAFV1TLV scheme is listed, and it allows both 1.0 and 1.1 messages.
        List<Version> versionList = new ArrayList<>();
        versionList.add(new Version((short) 1, (short) 0));
        versionList.add(new Version((short) 1, (short) 1));
        put("UAFV1TLV", versionList);
    }};

    /** Map containing supported message. */
    private Map<Version, SupportedMessage> supportedMessageMap = null;

    /** Current UAF request task. */
    private final UafProcessor.UafRequestTask requestTask;

    /**
     * Inner class representing supported message.
     */
    public static class SupportedMessage {

        /** UAF engine processing the message. */
        public final UafEngine uafEngine;

        /** Extension manager for the message. */
        public ExtensionManager extensionManager;

        /** Parsed UAF message object from JSON. */
        public Object uafMessage;

        /** Authenticators suitable for processing the message. */
        public final List<Authenticator> authenticators;

        /**
         * getSupportedMessageMap hands the same UafEngine instance to every SupportedMessage it
         * creates, and getAvailableMessages fills the authenticator list, which starts empty.
         */
        public SupportedMessage(final UafEngine uafEngine) {
            this.uafEngine = uafEngine;
            this.authenticators = new ArrayList<>();
        }
    }

    /**
     * Instantiates a new message selector.
     *
     * @param requestTask UAF request task
     */
    public UafVersionSelector(final UafProcessor.UafRequestTask requestTask) {
        this.requestTask = requestTask;
    }

    /**
     * Gets supported and available messages with their authenticators.
     *
     * @return the available messages
     */
    public List<SupportedMessage> getAvailableMessages() {
        // Version must be Comparable for max, and the map always has a key because
        // getSupportedMessageMap throws NOT_COMPATIBLE when it would be empty.
        final Version maxFcVersion = Collections.max(getSupportedMessageMap().keySet());

        final SupportedMessage firstMessage = supportedMessageMap.get(maxFcVersion);
        // Only the highest-version message's engine is queried, and its authenticators are then
        // split among all supported messages.
        final List<Authenticator> availableAuthenticators =
                firstMessage.uafEngine.getAuthenticators(requestTask, firstMessage.uafMessage);

        for (final Authenticator authenticator : availableAuthenticators) {
            final AuthenticatorInfo authnrInfo = authenticator.getAuthnrInfo();
            // The static list is copied before retainAll so the table stays unchanged. For
            // example, with a request holding 1.0 and 1.1 messages, the list stays [1.0, 1.1] and
            // maxAsUpv is 1.1. With only a 1.0 message, maxAsUpv is 1.0.
            final List<Version> asUpvList = new ArrayList<>(AS_UPV_SET.get(authnrInfo.assertionScheme));
            asUpvList.retainAll(supportedMessageMap.keySet());

            final Version maxAsUpv = Collections.max(asUpvList);
            // With maxAsUpv 1.1, an authenticator reporting only ASM version 1.0 leaves this list
            // empty and is dropped, without being tried against the 1.0 message.
            final List<Version> fcVersions = new ArrayList<>(FC_VERSION_SET.get(maxAsUpv));
            fcVersions.retainAll(authnrInfo.asmVersions);

            if (!fcVersions.isEmpty()) {
                // Each authenticator gets its chosen version and joins at most one message, the
                // one for maxAsUpv.
                authenticator.setVersion(Collections.max(fcVersions));
                supportedMessageMap.get(maxAsUpv).authenticators.add(authenticator);
            }
        }

        // Messages left with no authenticators are dropped, and the order follows HashMap
        // iteration, not version order.
        final List<SupportedMessage> availableMessages = new ArrayList<>();
        for (final SupportedMessage message : supportedMessageMap.values()) {
            if (message.authenticators.size() > 0) {
                availableMessages.add(message);
            }
        }
        // When mCheckPolicy is set, an empty list is returned instead of failing with NO_MATCH.
        if (!requestTask.mCheckPolicy && availableMessages.isEmpty()) {
            Logger.e(LOG_TAG, "Authenticators with supported versions were not found.");
            throw new UafException(Outcome.NO_MATCH);
        } else {
            return availableMessages;
        }
    }

    /**
     * Builds a map of supported messages.
     *
     * @return the map of supported messages
     */
    public Map<Version, SupportedMessage> getSupportedMessageMap() {
        // Parsing and validation run once per reset, and later calls reuse the cached map.
        if (supportedMessageMap != null) {
            return supportedMessageMap;
        }

        supportedMessageMap = new HashMap<>();

        final List<Version> versionList = new ArrayList<>();
        final UafEngine uafEngine = new UafEngine();
        try {
            final Gson jsonParser = StrictTypeAdapter.GsonBuilder().create();
            // If the top-level JSON is not an array, the cast throws ClassCastException, which the
            // catch below turns into PROTOCOL_ERROR.
            final JsonArray messages = (JsonArray) JsonParser.parseString(requestTask.mUafMessage);

            for (final JsonElement messageElem : messages) {
                if (!messageElem.isJsonObject()) {
                    throw new UafException(Outcome.PROTOCOL_ERROR, "Invalid message.");
                }
                final JsonElement headerElem = messageElem.getAsJsonObject().get("header");
                if (headerElem == null || !headerElem.isJsonObject()) {
                    throw new UafException(Outcome.PROTOCOL_ERROR, "Invalid message header.");
                }

                // When header has no upv, Gson gets a null element and returns null, which the
                // next check rejects.
                final Version upv = jsonParser.fromJson(headerElem.getAsJsonObject().get("upv"), Version.class);
                if (upv == null || !upv.isValid()) {
                    throw new UafException(Outcome.PROTOCOL_ERROR, "Invalid UPV.");
                } else if (versionList.contains(upv)) {
                    throw new UafException(Outcome.PROTOCOL_ERROR, "Duplicate UPV.");
                }
                versionList.add(upv);

                // Messages whose version is not in FC_VERSION_SET are skipped without error, and
                // only supported ones are parsed by the engine.
                if (FC_VERSION_SET.containsKey(upv)) {
                    final SupportedMessage supportedMessage = new SupportedMessage(uafEngine);
                    supportedMessage.uafMessage = supportedMessage.uafEngine.parseRequest(messageElem);
                    supportedMessageMap.put(upv, supportedMessage);
                }
            }
        }
        catch (JsonParseException exception) {
            Logger.e(LOG_TAG, "Failed to parse json", exception);
            throw new UafException(Outcome.PROTOCOL_ERROR);
        }
        catch (ClassCastException exception) {
            Logger.e(LOG_TAG, "UAF message object is not JSON array", exception);
            throw new UafException(Outcome.PROTOCOL_ERROR);
        }

        // Callers that get a map back can rely on it being non-empty.
        if (supportedMessageMap.isEmpty()) {
            Logger.e(LOG_TAG, "Messages with supported versions were not found.");
            throw new UafException(Outcome.NOT_COMPATIBLE);
        } else {
            return supportedMessageMap;
        }
    }

    /**
     * Reset supported message map.
     */
    public void resetSupportedMessageMap() {
        // The next getSupportedMessageMap call reparses mUafMessage and builds new
        // SupportedMessage objects with empty authenticator lists.
        supportedMessageMap = null;
    }
}
