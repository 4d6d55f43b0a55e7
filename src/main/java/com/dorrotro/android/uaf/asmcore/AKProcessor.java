/*
 * Turns ASM operations into TLV commands for an IAuthenticatorKernel and reads its TLV answers
 * back. getAKInfo sends an empty GetInfo, picks the entry with the asked AAID and remembers that
 * AAID, so it must run before processAK, which puts it into every command's context. processAK
 * encodes Register, Sign or Deregister from an AKRequestParams. It passes the data the kernel
 * needs beside the TLV in a context map and fills an AKResponseParams from the answer. The hashing
 * helpers all use the kernel's digest method. Kernel exceptions leave as AsmException with the
 * kernel's outcome.
 */
package com.dorrotro.android.uaf.asmcore;

import android.util.Base64;

import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.DisplayPNGCharacteristicsDescriptor;
import com.dorrotro.android.client.asm.api.uaf.json.Version;
import com.dorrotro.android.client.asm.core.MatcherParamsHelper;
import com.dorrotro.android.client.asm.core.uaf.AuthenticatorCore;
import com.dorrotro.android.client.asm.sdk.AuthenticatorException;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import static com.dorrotro.android.uaf.asmcore.TLVCommandEncoder.*;

/**
 * The ASM side of the authenticator kernel (AK): it builds the TLV commands (GetInfo 0x3401,
 * Register 0x3402, Sign 0x3403, Deregister 0x3404), hands them to the kernel with the context the
 * kernel needs beside them, and reads its answers. A status code in an answer is the outcome's
 * UAF ASM status code.
 */
public class AKProcessor {
    private static final String TAG = AKProcessor.class.getSimpleName();
    /**
     * Flags of every Base64 value this class produces: URL-safe alphabet, no line breaks, no '='
     * padding.
     */
    private static final int B64 = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private final IAuthenticatorKernel kernel;
    /**
     * Set by getAKInfo and read by each processAK; null until getAKInfo has run.
     */
    private String aaid;

    /** The authenticator as GetInfo reports it; additionalInfo holds what only the ASM uses. */
    public static class AkAuthnrInfo {
        public AuthenticatorInfo generalInfo;
        public AdditionalInfo additionalInfo;
    }

    public static class AdditionalInfo {
        /** Whether the kernel wants the app ID in its commands (a bound authenticator does not). */
        public boolean expectAPPID;
    }

    /**
     * Fields left null are left out of the command by encode. cmd chooses both the command tag and
     * the expected answer tag.
     */
    public static class AKRequestParams {
        short cmd;
        byte authenticatorIndex;
        byte[] appID;
        byte[] finalChallenge;
        byte[] ksAttestationChallenge;
        byte[] userName;
        short attestationType;
        byte[] khAccessToken;
        byte[] userVerifyToken;
        byte[] additionalAKArgument;
        IMatcher.MatcherInParams matcherInParams;
        IAuthenticatorDescriptor descriptor;
        MatcherParamsHelper.AuthenticatorMatcherType matcherType;
        List<IMatcher.Extension> extensions;
        byte[] keyID;
        byte[] transaction;
        byte[] transactionConfirmationToken;
        public ArrayList<byte[]> keyHandles;

        public AKRequestParams setCmd(short cmd) { this.cmd = cmd; return this; }
        public AKRequestParams setAuthenticatorIndex(byte index) { this.authenticatorIndex = index; return this; }
        public AKRequestParams setAppID(byte[] appID) { this.appID = appID; return this; }
        public AKRequestParams setFinalChallenge(byte[] finalChallenge) { this.finalChallenge = finalChallenge; return this; }
        public AKRequestParams setKSAttestationChallenge(byte[] challenge) { this.ksAttestationChallenge = challenge; return this; }
        public AKRequestParams setUserName(byte[] userName) { this.userName = userName; return this; }
        public AKRequestParams setAttestationType(short attestationType) { this.attestationType = attestationType; return this; }
        public AKRequestParams setKHAccessToken(byte[] token) { this.khAccessToken = token; return this; }
        public AKRequestParams setUserVerifyToken(byte[] token) { this.userVerifyToken = token; return this; }
        public AKRequestParams setAdditionalAKArgument(byte[] argument) { this.additionalAKArgument = argument; return this; }
        public AKRequestParams setMatcherInParams(IMatcher.MatcherInParams inParams) { this.matcherInParams = inParams; return this; }
        public AKRequestParams setAuthenticatorDescriptor(IAuthenticatorDescriptor descriptor) { this.descriptor = descriptor; return this; }
        public AKRequestParams setMatcherType(MatcherParamsHelper.AuthenticatorMatcherType type) { this.matcherType = type; return this; }
        public AKRequestParams setExtensions(List<IMatcher.Extension> extensions) { this.extensions = extensions; return this; }
        public AKRequestParams setKeyID(byte[] keyID) { this.keyID = keyID; return this; }
        public AKRequestParams setKeyHandles(ArrayList<byte[]> keyHandles) { this.keyHandles = keyHandles; return this; }
        public AKRequestParams setTransaction(byte[] transaction) { this.transaction = transaction; return this; }
        public AKRequestParams setTransactionConfirmationToken(byte[] token) { this.transactionConfirmationToken = token; return this; }
    }

    public static class AKResponseParams {
        /**
         * Stays FAILURE until processAK has read the kernel's status code.
         */
        private Outcome outcome = Outcome.FAILURE;
        /** The assertion as URL-safe Base64, or null when Sign answered with accounts instead. */
        public String assertion;
        /**
         * Starts empty and is filled only when Sign answers with accounts instead of an assertion.
         */
        public List<AuthenticatorCore.Username> usernames = new ArrayList<>();
        public byte[] additionalAKInfoToBeStored;
        public AuthenticatorDatabase.RegistrationRecord regToBeStored;
        public String KSAttestationX509;

        public Outcome getOutcome() {
            return outcome;
        }
    }

    public AKProcessor(IAuthenticatorKernel kernel) {
        this.kernel = kernel;
    }

    /** The kernel's hash of the final challenge parameters, or null when there are none. */
    public byte[] prepareFinalChallenge(String finalChallenge) {
        // Hashes the UTF-8 bytes; a null input gives null, and encode then leaves the final
        // challenge hash out of the command.
        return finalChallenge == null ? null : kernel.getDigestMethod().digest(finalChallenge.getBytes(Charsets.utf8Charset));
    }

    /** Proof that the transaction was shown: the hash of the content with the final challenge hash. */
    public byte[] prepareTCToken(byte[] transaction, byte[] finalChallengeHash) {
        // The transaction bytes come first and the final challenge hash second; the reverse order
        // gives a different token.
        return kernel.getDigestMethod().digest(concat(transaction, finalChallengeHash));
    }

    /**
     * The key handle access token binds a key to the app, the calling package and this ASM: the
     * hash of the app ID, the caller ID hash, the ASM token and, when given, the caller's own
     * token. A roaming authenticator has no ASM token.
     */
    public byte[] getKHAccessToken(String appID, byte[] callerHash, boolean roaming, byte[] asmToken, byte[] khat) {
        // Parts are appended in a fixed order: app ID as UTF-8, caller hash, ASM token, caller's
        // token. Any change in order or parts gives another token for the same inputs.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] app = appID.getBytes(Charsets.utf8Charset);
        out.write(app, 0, app.length);
        if (callerHash != null) {
            out.write(callerHash, 0, callerHash.length);
        }
        // For a roaming authenticator the ASM token is skipped even when one is given, so the
        // token depends only on the app ID, the caller hash and khat.
        if (!roaming && asmToken != null) {
            out.write(asmToken, 0, asmToken.length);
        }
        if (khat != null) {
            out.write(khat, 0, khat.length);
        }
        return kernel.getDigestMethod().digest(out.toByteArray());
    }

    /** Asks the kernel for the authenticator with this AAID. */
    public AkAuthnrInfo getAKInfo(String aaid) {
        this.aaid = aaid;
        // GetInfo carries an empty body and an empty context.
        byte[] answer = call(tlv(TAG_UAFV1_GETINFO_CMD, new byte[0]), new EnumMap<IAuthenticatorKernel.AKDataKeys, Object>(IAuthenticatorKernel.AKDataKeys.class));
        Map<Short, List<byte[]>> response = parse(unwrap(answer, TAG_UAFV1_GETINFO_CMD_RESPONSE));
        // A status other than SUCCESS throws; an unknown status code counts as FAILURE.
        checkStatus(response);
        List<byte[]> infos = response.get(TAG_AUTHENTICATOR_INFO);
        if (infos != null) {
            for (byte[] item : infos) {
                Map<Short, List<byte[]>> fields = parse(item);
                String itemAaid = new String(first(fields, TAG_AAID), Charsets.utf8Charset);
                // The first entry whose AAID equals the asked one wins; the kernel's other
                // authenticators are ignored.
                if (itemAaid.equals(aaid)) {
                    return toAuthnrInfo(fields, itemAaid);
                }
            }
        }
        throw new AsmException(Outcome.AUTHENTICATOR_DISCONNECTED, "The kernel has no authenticator " + aaid);
    }

    private static AkAuthnrInfo toAuthnrInfo(Map<Short, List<byte[]>> fields, String aaid) {
        byte[] metadata = first(fields, TAG_AUTHENTICATOR_METADATA);
        // Metadata layout as read here: type as uint16 at bytes 0-1, byte 2 unread,
        // userVerification as uint32 at 3-6, then uint16 values at 7, 9, 11 and 13. The metadata
        // must therefore have at least 15 bytes.
        int type = readUint16(metadata, 0);
        AuthenticatorInfo info = new AuthenticatorInfo();
        info.aaid = aaid;
        info.authenticatorIndex = (short) (first(fields, TAG_AUTHENTICATOR_INDEX)[0] & 0xFF);
        // Bit 0 marks second-factor-only and bit 1 roaming; e.g. type 0x0002 gives roaming but not
        // second-factor-only.
        info.isSecondFactorOnly = (type & 0x0001) != 0;
        info.isRoamingAuthenticator = (type & 0x0002) != 0;
        info.userVerification = readUint32(metadata, 3);
        info.keyProtection = (short) readUint16(metadata, 7);
        info.matcherProtection = (short) readUint16(metadata, 9);
        info.tcDisplay = (short) readUint16(metadata, 11);
        info.authenticationAlgorithm = (short) readUint16(metadata, 13);
        // No content type item gives null rather than an empty string.
        info.tcDisplayContentType = first(fields, TAG_TC_DISPLAY_CONTENT_TYPE) == null ? null : new String(first(fields, TAG_TC_DISPLAY_CONTENT_TYPE), Charsets.utf8Charset);
        info.tcDisplayPNGCharacteristics = new ArrayList<DisplayPNGCharacteristicsDescriptor>();
        info.assertionScheme = new String(first(fields, TAG_ASSERTION_SCHEME), Charsets.utf8Charset);
        info.attestationTypes = new ArrayList<>();
        // Attestation types come as repeated items, each holding one uint16 at its start.
        for (byte[] attestationType : fields.get(TAG_ATTESTATION_TYPE)) {
            info.attestationTypes.add((short) readUint16(attestationType, 0));
        }
        // The ASM versions are fixed to 1.0 and 1.1, whatever the kernel reports. The PNG
        // characteristics and extension IDs are always empty lists.
        info.asmVersions = new ArrayList<>(Arrays.asList(new Version((short) 1, (short) 0), new Version((short) 1, (short) 1)));
        info.supportedExtensionIDs = new ArrayList<>();
        AkAuthnrInfo akInfo = new AkAuthnrInfo();
        akInfo.generalInfo = info;
        akInfo.additionalInfo = new AdditionalInfo();
        // The kernel gets the app ID only for a roaming authenticator.
        akInfo.additionalInfo.expectAPPID = info.isRoamingAuthenticator;
        return akInfo;
    }

    /** Runs one Register, Sign or Deregister command. A failure is reported as the outcome. */
    public AKResponseParams processAK(AKRequestParams params) {
        // The kernel receives this same map and may add entries to it, which is how the KeyStore
        // attestation certificate comes back at 1062.
        Map<IAuthenticatorKernel.AKDataKeys, Object> context = new EnumMap<>(IAuthenticatorKernel.AKDataKeys.class);
        context.put(IAuthenticatorKernel.AKDataKeys.AAID, aaid);
        if (params.appID != null) {
            context.put(IAuthenticatorKernel.AKDataKeys.APPID, new String(params.appID, Charsets.utf8Charset));
        }
        if (params.matcherInParams != null) {
            context.put(IAuthenticatorKernel.AKDataKeys.MATCHER_IN_PARAMS, params.matcherInParams);
        }
        if (params.descriptor != null) {
            context.put(IAuthenticatorKernel.AKDataKeys.DESCRIPTOR, params.descriptor);
        }
        if (params.ksAttestationChallenge != null) {
            context.put(IAuthenticatorKernel.AKDataKeys.KSATTESTATIONCHALLENGE, params.ksAttestationChallenge);
        }
        AKResponseParams result = new AKResponseParams();
        byte[] answer = call(encode(params), context);
        // The answer tag is the command tag plus 0x0200, e.g. Register 0x3402 is answered by
        // 0x3602 and Sign 0x3403 by 0x3603.
        short responseTag = (short) (params.cmd + 0x0200);
        Map<Short, List<byte[]>> response = parse(unwrap(answer, responseTag));
        // The status is read as a uint16 at the start of its value; unknown codes become FAILURE.
        result.outcome = Outcome.fromAsmStatusCode((short) readUint16(first(response, TAG_STATUS_CODE), 0));
        // AK data and the KeyStore attestation are read before the status check, so a failed
        // command still returns them.
        result.additionalAKInfoToBeStored = first(response, TAG_AK_DATA);
        Object attestation = context.get(IAuthenticatorKernel.AKDataKeys.KSATTESTATIONX509);
        result.KSAttestationX509 = attestation == null ? null : attestation.toString();
        // On failure, assertion and regToBeStored stay null and usernames stays empty.
        if (result.outcome != Outcome.SUCCESS) {
            return result;
        }
        byte[] assertion = first(response, TAG_AUTHENTICATOR_ASSERTION);
        if (assertion != null) {
            result.assertion = Base64.encodeToString(assertion, B64);
        }
        if (params.cmd == TAG_UAFV1_REGISTER_CMD) {
            AuthenticatorDatabase.RegistrationRecord record = new AuthenticatorDatabase.RegistrationRecord();
            record.keyHandle = Base64.encodeToString(first(response, TAG_KEYHANDLE), B64);
            // The key ID sits nested in the assertion, inside the registration assertion tag, then
            // the KRD tag, then KEYID. It is stored as Base64 together with the key handle.
            record.keyID = Base64.encodeToString(first(parse(unwrap(unwrap(assertion, TAG_UAFV1_REG_ASSERTION), TAG_UAFV1_KRD)), TAG_KEYID), B64);
            result.regToBeStored = record;
        } else if (params.cmd == TAG_UAFV1_SIGN_CMD && assertion == null) {
            List<byte[]> accounts = response.get(TAG_USERNAME_AND_KEYHANDLE);
            if (accounts != null) {
                for (byte[] account : accounts) {
                    Map<Short, List<byte[]>> fields = parse(account);
                    result.usernames.add(new AuthenticatorCore.Username(new String(first(fields, TAG_USERNAME), Charsets.utf8Charset),
                            Base64.encodeToString(first(fields, TAG_KEYHANDLE), B64), 0));
                }
            }
        }
        return result;
    }

    /** Tells the kernel that the answer has gone out. */
    public void postProcessAK() {
        // The kernel's answer is only logged; nothing else depends on it.
        if (kernel.postProcess()) {
            Logger.i(TAG, "The kernel reports changed data");
        }
    }

    private static byte[] encode(AKRequestParams params) {
        List<byte[]> items = new ArrayList<>();
        // The authenticator index always comes first, as a uint8.
        items.add(tlv(TAG_AUTHENTICATOR_INDEX, uint8(params.authenticatorIndex)));
        if (params.appID != null) {
            items.add(tlv(TAG_APPID, params.appID));
        }
        if (params.finalChallenge != null) {
            items.add(tlv(TAG_FINAL_CHALLENGE_HASH_CMD, params.finalChallenge));
        }
        if (params.userName != null) {
            items.add(tlv(TAG_USERNAME, params.userName));
        }
        // The attestation type is written only for Register, even when set on another command.
        if (params.cmd == TAG_UAFV1_REGISTER_CMD) {
            items.add(tlv(TAG_ATTESTATION_TYPE, uint16(params.attestationType)));
        }
        if (params.khAccessToken != null) {
            items.add(tlv(TAG_KEYHANDLE_ACCESS_TOKEN, params.khAccessToken));
        }
        if (params.userVerifyToken != null) {
            items.add(tlv(TAG_USERVERIFY_TOKEN, params.userVerifyToken));
        }
        if (params.transaction != null) {
            items.add(tlv(TAG_TRANSACTION_CONTENT, params.transaction));
        }
        if (params.keyID != null) {
            items.add(tlv(TAG_KEYID_CMD, params.keyID));
        }
        // Each key handle becomes its own KEYHANDLE item, in list order.
        if (params.keyHandles != null) {
            for (byte[] keyHandle : params.keyHandles) {
                items.add(tlv(TAG_KEYHANDLE, keyHandle));
            }
        }
        // An empty AK argument is left out, the same as null.
        if (params.additionalAKArgument != null && params.additionalAKArgument.length > 0) {
            items.add(tlv(TAG_AK_DATA, params.additionalAKArgument));
        }
        // All items are nested inside one TLV tagged with the command.
        return tlv(params.cmd, items.toArray(new byte[0][]));
    }

    private byte[] call(byte[] command, Map<IAuthenticatorKernel.AKDataKeys, Object> context) {
        try {
            return kernel.processRequest(command, context);
        } catch (AuthenticatorException e) {
            // The kernel's failure becomes an AsmException with the same outcome and message, and
            // the original exception as its cause.
            throw new AsmException(e.getOutcome(), e.getMessage(), e);
        }
    }

    private static void checkStatus(Map<Short, List<byte[]>> response) {
        // Same status reading as processAK, but a failure throws instead of being returned.
        Outcome outcome = Outcome.fromAsmStatusCode((short) readUint16(first(response, TAG_STATUS_CODE), 0));
        if (outcome != Outcome.SUCCESS) {
            throw new AsmException(outcome, "The kernel refused the command");
        }
    }
}
