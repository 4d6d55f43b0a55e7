/*
 * Serves discovery and UAF requests against the authenticators the app's own ASM reports in
 * GetInfo. process stores that list on the task, lets UafVersionSelector match the UAF message
 * against it, and then either answers a policy check or picks one message and hands it to its
 * engine. Unless the operation is a Dereg, choose narrows the authenticators to one through
 * UIAuthenticatorFilter first. A UafException from any of these steps becomes the Result's
 * outcome.
 */
package com.dorrotro.android.uaf.framework.service;

import android.app.Activity;

import com.garletra.uaf.ver0100.types.UafException;
import com.google.gson.Gson;
import com.dorrotro.android.client.appsdk.jsonapi.AuthInfo;
import com.dorrotro.android.client.appsdk.jsonapi.DiscoveryInfo;
import com.dorrotro.android.client.asm.api.uaf.IUafAsmApi;
import com.dorrotro.android.client.asm.api.uaf.json.ASMRequest;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.GetInfoOut;
import com.dorrotro.android.client.asm.api.uaf.json.Version;
import com.dorrotro.android.client.asm.core.uaf.AsmFactory;
import com.dorrotro.android.client.utils.AuthenticatorFilterInParams;
import com.dorrotro.android.client.utils.AuthenticatorFilterOutParams;
import com.dorrotro.android.client.utils.IAuthenticatorFilter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The UAF client (MFAC): discovery, policy checks and UAF operations on the authenticators of the
 * app's own ASM. Version selection picks the message of the highest UAF version that an available
 * authenticator supports; when several authenticators fit, the user picks one.
 */
public class UafProcessor {
    private static final String TAG = UafProcessor.class.getSimpleName();
    /**
     * Reported by discover, both as the client's own versions and as the versions of every
     * authenticator it lists.
     */
    private static final Version[] UAF_VERSIONS = {new Version((short) 1, (short) 0), new Version((short) 1, (short) 1)};

    /** One request to the client and who it is for. */
    public static class UafRequestTask {
        public boolean mCheckPolicy;
        public String mUafMessage;
        public Activity mActivity;
        /** The calling app's package (the ASM keeps keys per calling app). */
        public String mCallerPackage;
        /** The calling app's facet ID ("android:apk-key-hash:..."). */
        public String mFacetID;
        public Map<String, String> mChannelBindings;
        /** True when no UI may be shown. */
        public boolean mSilent;
        /** The authenticators of the ASM, as GetInfo reported them. */
        public List<Authenticator> mAvailable;
    }

    public static class Result {
        public final Outcome outcome;
        /** The UAF response message; null when there is none. */
        public final String uafMessage;

        Result(Outcome outcome, String uafMessage) {
            this.outcome = outcome;
            this.uafMessage = uafMessage;
        }
    }

    /**
     * Created once per processor from the application context; getAuthenticators and each
     * Authenticator it builds send their requests to this same ASM.
     */
    private final IUafAsmApi asm;

    public UafProcessor(Activity activity) {
        this.asm = AsmFactory.createAsmInstance(activity.getApplicationContext());
    }

    /**
     * Sends a bare GetInfo with no authenticator index or args. A GetInfo that does not succeed
     * gives an empty list rather than an error, so the caller sees no authenticators at all.
     */
    private List<Authenticator> getAuthenticators(Activity activity, String callerPackage) {
        List<Authenticator> authenticators = new ArrayList<>();
        ASMRequest request = new ASMRequest();
        request.requestType = ASMRequest.RequestType.GetInfo;
        Gson gson = new Gson();
        ASMResponse response = gson.fromJson(asm.process(gson.toJson(request), activity, callerPackage), ASMResponse.class);
        if (response.getOutcome() == Outcome.SUCCESS) {
            for (AuthenticatorInfo info : gson.fromJson(response.responseData, GetInfoOut.class).Authenticators) {
                authenticators.add(new Authenticator(asm, info));
            }
        }
        return authenticators;
    }

    /** The client's discovery data: its UAF versions and the authenticators it offers. */
    public String discover(Activity activity) {
        DiscoveryInfo discovery = new DiscoveryInfo();
        discovery.supportedUAFVersions = new ArrayList<>();
        for (Version version : UAF_VERSIONS) {
            DiscoveryInfo.Version v = new DiscoveryInfo.Version();
            v.major = version.major;
            v.minor = version.minor;
            discovery.supportedUAFVersions.add(v);
        }
        // Discovery asks the ASM as this app's own package, not as a calling app.
        for (Authenticator authenticator : getAuthenticators(activity, activity.getPackageName())) {
            AuthenticatorInfo info = authenticator.getAuthnrInfo();
            AuthInfo authInfo = new AuthInfo();
            authInfo.aaid = info.aaid;
            authInfo.title = info.title;
            authInfo.description = info.description;
            authInfo.icon = info.icon;
            // Every authenticator is given the same list object, the client's full version list.
            authInfo.supportedUAFVersions = discovery.supportedUAFVersions;
            authInfo.assertionScheme = info.assertionScheme;
            authInfo.authenticationAlgorithm = info.authenticationAlgorithm;
            authInfo.attestationTypes = new ArrayList<>();
            // GetInfo gives the attestation types as shorts; the discovery data holds them as
            // ints.
            for (Short type : info.attestationTypes) {
                authInfo.attestationTypes.add((int) type);
            }
            authInfo.userVerification = info.userVerification;
            authInfo.keyProtection = info.keyProtection;
            authInfo.matcherProtection = info.matcherProtection;
            authInfo.attachmentHint = info.attachmentHint;
            authInfo.isSecondFactorOnly = info.isSecondFactorOnly;
            authInfo.tcDisplay = info.tcDisplay;
            authInfo.tcDisplayContentType = info.tcDisplayContentType;
            authInfo.supportedExtensionIDs = info.supportedExtensionIDs;
            discovery.availableAuthenticators.add(authInfo);
        }
        return new Gson().toJson(discovery);
    }

    /** Checks the policy, or runs the operation, of the task's UAF message. */
    public Result process(UafRequestTask task) {
        try {
            // Stored on the task before UafVersionSelector is built from it, and the engine
            // receives this same task later.
            task.mAvailable = getAuthenticators(task.mActivity, task.mCallerPackage);
            UafVersionSelector selector = new UafVersionSelector(task);
            List<UafVersionSelector.SupportedMessage> messages = selector.getAvailableMessages();
            if (task.mCheckPolicy) {
                // A policy check ends here without any UI or response message. It returns SUCCESS
                // when at least one message fits an available authenticator and NO_MATCH
                // otherwise.
                return new Result(messages.isEmpty() ? Outcome.NO_MATCH : Outcome.SUCCESS, null);
            }
            Version highest = null;
            // Keeps the greatest version, by compareTo, whose message is also among the available
            // ones. For example, if the map holds 1.0 and 1.1 but only the 1.0 message is
            // available, highest ends as 1.0.
            for (Map.Entry<Version, UafVersionSelector.SupportedMessage> entry : selector.getSupportedMessageMap().entrySet()) {
                if (messages.contains(entry.getValue()) && (highest == null || entry.getKey().compareTo(highest) > 0)) {
                    highest = entry.getKey();
                }
            }
            // highest is null when no message in the map is available.
            if (highest == null) {
                return new Result(Outcome.NO_MATCH, null);
            }
            UafVersionSelector.SupportedMessage message = selector.getSupportedMessageMap().get(highest);
            List<Authenticator> chosen = message.authenticators;
            // A Dereg skips the user's choice and goes to every authenticator the message lists;
            // the cast assumes the parsed message is a UafRequest.
            if (!"Dereg".equals(((com.garletra.uaf.ver0100.engine.UafEngine.UafRequest) message.uafMessage).op)) {
                chosen = choose(task, message);
            }
            // The engine's return value becomes the UAF response message, which may be null.
            return new Result(Outcome.SUCCESS, message.uafEngine.process(task, message.uafMessage, chosen));
        } catch (UafException e) {
            Logger.e(TAG, "UAF request failed", e);
            return new Result(e.getOutcome(), null);
        }
    }

    /** One authenticator: the only one, or the one the user picks. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private List<Authenticator> choose(UafRequestTask task, UafVersionSelector.SupportedMessage message) {
        // A silent request with more than one candidate fails with WAIT_USER_ACTION; a single
        // candidate still goes through the filter below.
        if (message.authenticators.size() > 1 && task.mSilent) {
            throw new UafException(Outcome.WAIT_USER_ACTION, "Choosing an authenticator needs the user");
        }
        String op = ((com.garletra.uaf.ver0100.engine.UafEngine.UafRequest) message.uafMessage).op;
        // Each authenticator becomes its own one-element group, because the filter takes one entry
        // per choice.
        List groups = new ArrayList();
        for (Authenticator authenticator : message.authenticators) {
            groups.add(Collections.singletonList(authenticator.getAuthnrInfo()));
        }
        AuthenticatorFilterInParams in = new AuthenticatorFilterInParams();
        in.authenticators = groups;
        in.context = task.mActivity;
        // Any operation other than "Reg" is passed to the filter as Auth.
        in.operationType = "Reg".equals(op) ? IAuthenticatorFilter.OperationType.Reg : IAuthenticatorFilter.OperationType.Auth;
        AuthenticatorFilterOutParams out = new UIAuthenticatorFilter().process(in);
        // Cancellation by the user and by the system map to different outcomes, which process
        // returns as the Result.
        if (out.operationCanceled) {
            throw new UafException(Outcome.CANCELED);
        }
        if (out.operationSystemCanceled) {
            throw new UafException(Outcome.SYSTEM_CANCELED);
        }
        List<Authenticator> chosen = new ArrayList<>();
        // indexOf finds the first group equal to the returned one. Because groups was filled in
        // the same order as message.authenticators, that index also selects the matching
        // Authenticator.
        for (Object group : out.authenticators) {
            chosen.add(message.authenticators.get(groups.indexOf(group)));
        }
        return chosen;
    }
}
