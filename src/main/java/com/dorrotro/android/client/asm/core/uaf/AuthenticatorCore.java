/*
 * Runs the authenticator side of the UAF ASM operations: register, authenticate, deregister,
 * listing registrations, settings and authenticator info. Register, authenticate and deregister
 * share one path: hash the calling app's signing certificate into a caller ID, validate the input,
 * run the extension processors, verify the user through the matcher (skipped when the
 * authenticator kernel manages matching itself), send a command to AKProcessor.processAK, and
 * record the result in the AuthenticatorDatabase before wrapping it in an ASMResponse. initialize
 * must run before anything else, because it creates the matcher, kernel, AK processor, cached
 * authenticator info, database and extension manager that every other method reads. A one-permit
 * semaphore serialises database and kernel access, and it is held only around those steps, never
 * across a user interface. callerIdHash, tcDisplayResponse and showWhenLocked are per-instance
 * fields that carry state from one step of a request to the next.
 */
package com.dorrotro.android.client.asm.core.uaf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.garletra.android.framework.tm.core.prov.CryptoModule;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorrotro.android.asmsdk_uaf.R;
import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.api.UserVerification;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateIn;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateOut;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.DeregisterIn;
import com.dorrotro.android.client.asm.api.uaf.json.DisplayPNGCharacteristicsDescriptor;
import com.dorrotro.android.client.asm.api.uaf.json.Extension;
import com.dorrotro.android.client.asm.api.uaf.json.GetRegistrationsOut;
import com.dorrotro.android.client.asm.api.uaf.json.RegisterIn;
import com.dorrotro.android.client.asm.api.uaf.json.RegisterOut;
import com.dorrotro.android.client.asm.api.uaf.json.Version;
import com.dorrotro.android.client.asm.authenticator.KsUafAuthenticatorKernel;
import com.dorrotro.android.client.asm.core.GetInfoParams;
import com.dorrotro.android.client.asm.core.MatcherParamsHelper;
import com.dorrotro.android.client.asm.core.shared.DescriptorLoader;
import com.dorrotro.android.client.asm.extensions.KeyAttestation;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.asm.sdk.UVTMatcherOutParams;
import com.dorrotro.android.client.extension.ExtensionManager;
import com.dorrotro.android.client.extension.IExtensionProcessor;
import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.JsonObjectAdapter;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.TransactionUIFactory;
import com.dorrotro.android.client.utils.UserSelectionUIFactory;
import com.dorrotro.android.uaf.asmcore.AKProcessor;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabase;
import com.dorrotro.android.uaf.asmcore.AuthenticatorDatabaseFactory;
import com.dorrotro.android.uaf.extensions.ExtensionList;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class AuthenticatorCore {
    private static final String logTag = AuthenticatorCore.class.getSimpleName();
    /**
     * Shared by every instance. Each enrollUser call increments it and formats the result as eight
     * hex digits to give the new key ID, so the third call in the process yields "00000003" and
     * the twenty-sixth yields "0000001a".
     */
    private static final AtomicInteger keyIdCounter = new AtomicInteger(0);
    /**
     * Source of the 32 random bytes that getAsmToken generates once for a platform authenticator.
     */
    private static final Random random = new SecureRandom();
    /**
     * Set only by initialize. computeCallerIdHash and all resource lookups read it, so no
     * operation can run before initialize has been called.
     */
    public Context mContext = null;
    private AuthenticatorDatabase authDatabase = null;
    private AKProcessor akProcessor = null;
    private AKProcessor.AkAuthnrInfo akInfo = null;
    /**
     * Overwritten at the start of authenticate, register, deregister and getRegistrations.
     * getKeyHandles, selectUsername, deregisterKey and the getKHAccessToken calls read it later,
     * so those helpers depend on an entry point having set it first.
     */
    private byte[] callerIdHash = null;
    /**
     * Always null. It is passed as the last argument of every getKHAccessToken call.
     */
    private final byte[] khAccessToken = null;
    /**
     * Written by verifyUser when a transaction is processed. authenticate reads it immediately
     * afterwards to get the transaction confirmation token for the sign command.
     */
    private TCDisplayResponse tcDisplayResponse = null;
    /**
     * Created in initialize for platform authenticators only. For roaming ones it stays null and
     * is handed to the matcher parameter helpers as null.
     */
    private AntiHammering antiHammering = null;
    /**
     * Loaded in initialize from the descriptor's matcher class. It performs user enrollment,
     * verification and settings, and isUserEnrolled asks it for the enrollment state.
     */
    private IMatcher matcher = null;
    /**
     * Built at the end of initialize from the descriptor's processors plus KeyAttestation. Every
     * operation calls start on it before reaching the kernel, and register and authenticate call
     * finish after a successful sign.
     */
    private ExtensionManager extensionManager = null;
    private final Gson gson = JsonObjectAdapter.GsonBuilder().create();
    private IAuthenticatorKernel authenticatorKernel = null;
    /**
     * Only ever set to true, and only in authenticate when the client sends the show-when-locked
     * extension. Once set, it stays true for later requests on this instance and is passed to both
     * the transaction UI and the user selection UI.
     */
    private boolean showWhenLocked = false;
    /**
     * Holds a single permit and is not reentrant. A method that holds it must not call acquireLock
     * again. That is why fetchRegistrations, deregisterKey and getKeyHandles never lock, and why
     * their callers lock around them instead.
     */
    private final Semaphore operationLock = new Semaphore(1);
    private final IAuthenticatorDescriptor descriptor;

    /**
     * Result of the transaction-confirmation display step: whether the text was accepted, and the
     * token AKProcessor.prepareTCToken derives from the text and the final challenge hash.
     */
    public static class TCDisplayResponse {
        private byte[] token;
        private Outcome outcome;

        private TCDisplayResponse() {
        }

        /**
         * Reads the token through a static accessor that takes the instance as an argument.
         * signWithAuthenticator uses it only when a display state exists.
         */
        public static byte[] getToken(TCDisplayResponse response) {
            return response.token;
        }

        public Outcome getOutcome() {
            return this.outcome;
        }

        public void setOutcome(Outcome outcome) {
            this.outcome = outcome;
        }

        /**
         * Stores the token on the given response and returns the same array, so a caller can set
         * and use it in one expression.
         */
        public static byte[] setToken(TCDisplayResponse response, byte[] token) {
            response.token = token;
            return token;
        }
    }

    /**
     * Output of enrollUser or verifyUser, consumed when building the kernel request. It carries
     * the user verification token (UVT matchers only), the matcher's authenticator index and user
     * ID, extra extensions, and the matcher parameters and type that the kernel needs to repeat or
     * skip matching.
     */
    public static class UserVerifyResponse {
        public byte[] token;
        public short outcomeCode;
        public Byte authenticatorIndex = null;
        public String userId = null;
        public List<IMatcher.Extension> extensions = null;
        public IMatcher.MatcherInParams matcherInParams = null;
        public MatcherParamsHelper.AuthenticatorMatcherType matcherType = null;

        private UserVerifyResponse() {
        }

        /**
         * The outcome is held as the raw ASM status short, and these accessors convert it to and
         * from Outcome on every call.
         */
        public Outcome getOutcome() {
            return Outcome.fromAsmStatusCode(this.outcomeCode);
        }

        public void setOutcome(Outcome outcome) {
            this.outcomeCode = outcome.getUafAsmStatusCode();
        }
    }

    /**
     * One account returned by the kernel's sign step when it cannot pick a single key.
     * resolveDuplicateRegistrations fills timeStamp from the stored registration so that, for each
     * username, the newest key handle can be kept.
     */
    public static class Username {
        public final String keyHandle;
        public final String username;
        public long timeStamp = 0;

        public Username(String username, String keyHandle, long timeStamp) {
            this.username = username;
            this.keyHandle = keyHandle;
            this.timeStamp = timeStamp;
        }
    }

    public AuthenticatorCore(IAuthenticatorDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Returns the SHA-256 of the first signing certificate of the package named appId. It returns
     * null when the package has no signatures, and also when any exception occurs, such as a
     * missing package; that case is logged.
     */
    private byte[] computeCallerIdHash(Context context, String appId) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(appId, 64);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length != 0) {
                MessageDigest md = MessageDigest.getInstance("SHA256");
                md.update(info.signatures[0].toByteArray());
                return md.digest();
            }
            return null;
        } catch (Exception e) {
            Logger.e(logTag, "Failed to get callerId", e);
            return null;
        }
    }

    /**
     * Returns the stored ASM token, Base64-decoded. If none is stored and the authenticator is not
     * roaming, it generates 32 random bytes and stores them, so every later call returns the same
     * bytes. A roaming authenticator with no stored token gets null.
     */
    private byte[] getAsmToken() {
        String asmToken = this.authDatabase.getASMToken();
        if (asmToken == null) {
            if (!this.akInfo.generalInfo.isRoamingAuthenticator) {
                Logger.d(logTag, "Not roaming authenticator setting ASMToken");
                byte[] token = new byte[32];
                random.nextBytes(token);
                this.authDatabase.storeASMToken(Base64.encodeToString(token, 11));
                return token;
            }
            return null;
        }
        return Base64.decode(asmToken, 11);
    }

    /**
     * Returns the kernel's persisted extra configuration, decoded, or an empty array when nothing
     * is stored. The result is sent as the additional AK argument on every register and sign
     * command.
     */
    private byte[] getAkConfig() {
        String akConfig = this.authDatabase.getAKConfig();
        if (akConfig != null) {
            return Base64.decode(akConfig, 11);
        }
        return new byte[0];
    }

    /**
     * Callers hold operationLock, because the UNAVAILABLE branch reads the database. When the
     * matcher cannot tell, a roaming authenticator counts as enrolled and a platform one counts as
     * enrolled exactly when it has any stored registration. Any other matcher state throws
     * IllegalArgumentException.
     */
    private boolean isUserEnrolled() {
        switch (this.matcher.isUserEnrolled()) {
            case ENROLLED:
                return true;
            case NOT_ENROLLED:
                return false;
            case UNAVAILABLE:
                return this.akInfo.generalInfo.isRoamingAuthenticator || this.authDatabase.hasRegistrations();
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * An interrupt while waiting for the permit becomes an AsmException with CANCELED, which the
     * operation's own catch blocks report like a user cancel.
     */
    private void acquireLock() {
        try {
            this.operationLock.acquire();
        } catch (InterruptedException e) {
            throw new AsmException(Outcome.CANCELED, "The processing was interrupted", e);
        }
    }

    private void releaseLock() {
        this.operationLock.release();
    }

    /**
     * The AK is called once with every candidate key handle. If it returns accounts instead of an
     * assertion, the user picks one and the AK is called again with only that key handle. User
     * interfaces, for transaction display, verification and account choice, run without the lock;
     * database reads and kernel calls run with it.
     */
    public ASMResponse authenticate(AuthenticateIn inData, @NonNull List<Extension> inASMExtensions, Activity context, String appId) {
        Logger.startTimer(logTag, "authenticate");
        // The caller ID is the encoded hash of the calling app's certificate. It keys all
        // registration lookups and removals below, so registrations are separated per calling app.
        this.callerIdHash = computeCallerIdHash(this.mContext, appId);
        String callerId = Base64.encodeToString(this.callerIdHash, 11);
        // Set once the AK has been called; from then on it needs post-processing
        boolean hitAK = false;
        try {
            ASMResponse response = new ASMResponse();
            // The three validation checks return early, before the lock, any UI or the kernel is
            // touched, so hitAK stays false and no post-processing runs.
            if (!inData.isValid()) {
                Logger.e(logTag, "Invalid AuthenticateIn params");
                response.setOutcome(Outcome.FAILURE);
                return response;
            }
            // A second-factor-only authenticator cannot discover keys itself, so a request without
            // key IDs is refused with ACCESS_DENIED rather than FAILURE.
            if (this.akInfo.generalInfo.isSecondFactorOnly && (inData.keyIDs == null || inData.keyIDs.size() == 0)) {
                Logger.e(logTag, "AuthenticateIn.keyIDs should not be empty for Second Factor authenticator");
                response.setOutcome(Outcome.ACCESS_DENIED);
                return response;
            }
            if (!areExtensionsValid(inASMExtensions)) {
                Logger.e(logTag, "Invalid inAsmExtensions");
                response.setOutcome(Outcome.FAILURE);
                return response;
            }
            // The lock covers only the enrollment check and is released before any UI opens, so
            // another operation can proceed while the user interacts.
            acquireLock();
            boolean isUserEnrolled;
            try {
                isUserEnrolled = isUserEnrolled();
            } finally {
                releaseLock();
            }
            try {
                if (!isUserEnrolled) {
                    Logger.e(logTag, "User is not enrolled");
                    response.setOutcome(Outcome.USER_NOT_ENROLLED);
                    // When the user is no longer enrolled, every registration of this caller for
                    // the requested app is deleted before USER_NOT_ENROLLED is returned.
                    this.authDatabase.removeRegistrations(callerId, inData.appID);
                    return response;
                }
                // A null prepared challenge is turned into an AsmException, which the catch below
                // converts into a FAILURE response.
                byte[] finalChallengeHash = this.akProcessor.prepareFinalChallenge(inData.finalChallenge);
                if (finalChallengeHash == null) {
                    throw new AsmException(Outcome.FAILURE, "Value \"finalChallenge\" is null");
                }
                ExtensionList clientExtensions = new ExtensionList(inASMExtensions);
                HashMap<IExtensionProcessor.ExtProcParamKey, String> addProcParams = new HashMap<>();
                // start may add entries to addProcParams. The presence of KS_ATTESTATION_KEY later
                // decides whether the sign command asks for key attestation.
                this.extensionManager.start(clientExtensions, addProcParams);
                // With no transactions the sign-in format string is used for the out-of-band
                // domain prompt; otherwise the transaction string is used.
                String transactionDomain = (inData.transaction == null || inData.transaction.size() == 0) ? this.mContext.getString(R.string.nnl_sign_in_domain) : this.mContext.getString(R.string.nnl_transact_domain);
                applyOobDomainPrompt(clientExtensions, transactionDomain);
                ArrayList<IMatcher.Extension> outExtensions = new ArrayList<>();
                // The extensions left after applyOobDomainPrompt are forwarded to the matcher and
                // kernel. This includes any generated prompt, but not the domain extension, which
                // that method removes.
                Iterator<Extension> it = clientExtensions.getExtensions().iterator();
                while (it.hasNext()) {
                    Extension ext = it.next();
                    Logger.i(logTag, String.format("Extension %s will be forwarded to AK", ext.id));
                    outExtensions.add(toMatcherExtension(ext));
                    if (ext.id.equals("dorrotro.showWhenLocked")) {
                        this.showWhenLocked = true;
                    }
                }
                AuthenticateIn.Transaction transact = null;
                byte[] tcBuffer = null;
                TCDisplayResponse tcDisplayState = null;
                UserVerifyResponse uvState;
                // Without a transaction, tcBuffer and tcDisplayState stay null, so the sign
                // command carries no transaction and no confirmation token.
                if (inData.transaction == null || inData.transaction.size() == 0) {
                    uvState = verifyUser(null, null, finalChallengeHash, context, outExtensions, callerId, inData);
                } else {
                    // Pick the first transaction the authenticator is able to display
                    for (AuthenticateIn.Transaction t : inData.transaction) {
                        // Transactions whose content type differs from the authenticator's display
                        // type are skipped, not rejected.
                        if (!this.akInfo.generalInfo.tcDisplayContentType.equals(t.contentType)) {
                            continue;
                        }
                        if (t.contentType.equals("text/plain")) {
                            transact = t;
                            break;
                        }
                        // A transaction that matches the authenticator's type but is neither text
                        // nor PNG fails the whole request at once, even if a later transaction
                        // could have been displayed.
                        if (!t.contentType.equals("image/png")) {
                            throw new AsmException(Outcome.FAILURE, "Invalid transaction content type");
                        }
                        // A PNG transaction is chosen only if its display characteristics equal
                        // one the authenticator declares. If none match, the loop moves on to the
                        // next transaction.
                        for (DisplayPNGCharacteristicsDescriptor characteristics : this.akInfo.generalInfo.tcDisplayPNGCharacteristics) {
                            if (characteristics.equals(t.tcDisplayPNGCharacteristics)) {
                                transact = t;
                                break;
                            }
                        }
                        if (transact != null) {
                            break;
                        }
                    }
                    // The request fails when nothing was chosen or the chosen content is null or
                    // empty, before any UI is shown.
                    if (transact == null || transact.content == null || transact.content.equals("")) {
                        throw new AsmException(Outcome.FAILURE, "No proper transaction is found in the request.");
                    }
                    uvState = verifyUser(transact.contentType, transact.content, finalChallengeHash, context, outExtensions, callerId, inData);
                    // A cancel during transaction display is returned with its own outcome. It is
                    // not turned into the ACCESS_DENIED used for other verification failures
                    // below.
                    if (uvState.getOutcome() == Outcome.CANCELED || uvState.getOutcome() == Outcome.SYSTEM_CANCELED) {
                        Logger.w(logTag, "Transaction cancelled by user");
                        response.setOutcome(uvState.getOutcome());
                        return response;
                    }
                    // verifyUser has just written this field for this request, and the value is
                    // copied here because later calls could overwrite it.
                    tcDisplayState = this.tcDisplayResponse;
                    // PNG content is decoded straight from the string; text content is first
                    // converted to UTF-8 bytes and then decoded. Both use the same Base64 flags as
                    // verifyUser, so the buffer sent to the kernel matches the one the
                    // confirmation token was made from.
                    if (transact.contentType.equals("image/png")) {
                        tcBuffer = Base64.decode(transact.content, 11);
                    } else {
                        tcBuffer = Base64.decode(transact.content.getBytes(Charsets.utf8Charset), 11);
                    }
                    if (tcBuffer.length == 0) {
                        Logger.e(logTag, "Nothing to display");
                        response.setOutcome(Outcome.FAILURE);
                        return response;
                    }
                }
                // Any other non-success, including a failed transaction display that verifyUser
                // left as ACCESS_DENIED, is reported as ACCESS_DENIED.
                if (uvState.getOutcome() != Outcome.SUCCESS) {
                    Logger.e(logTag, "User is not verified");
                    response.setOutcome(Outcome.ACCESS_DENIED);
                    return response;
                }
                // Extensions returned by the matcher travel to the kernel together with the
                // client's extensions.
                if (uvState.extensions != null) {
                    outExtensions.addAll(uvState.extensions);
                }
                ArrayList<String> keyHandles;
                AKProcessor.AKResponseParams akOutput;
                // Key handle lookup and signing share one lock hold, so the registrations read are
                // the ones signed with.
                acquireLock();
                try {
                    keyHandles = getKeyHandles(inData);
                    akOutput = signWithAuthenticator(tcBuffer, tcDisplayState, inData, uvState, finalChallengeHash, outExtensions, keyHandles, addProcParams.containsKey(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY));
                } finally {
                    releaseLock();
                }
                // Reached only if signing returned normally. If signWithAuthenticator throws,
                // hitAK stays false and postProcessAK is not called.
                hitAK = true;
                // A null assertion with usernames means the kernel found several accounts. With no
                // usernames, no key could be used, and the result is ACCESS_DENIED.
                if (akOutput.assertion == null) {
                    if (akOutput.usernames.size() == 0) {
                        Logger.e(logTag, "No keyhandle returned");
                        response.setOutcome(Outcome.ACCESS_DENIED);
                        return response;
                    }
                    // A second-factor-only authenticator must produce an assertion from the given
                    // key IDs, so an account list from it is refused rather than shown to the
                    // user.
                    if (this.akInfo.generalInfo.isSecondFactorOnly) {
                        Logger.e(logTag, "No assertion is returned for this second factor authenticator");
                        response.setOutcome(Outcome.ACCESS_DENIED);
                        return response;
                    }
                    // Several accounts: let the user choose one, then sign again with its key handle only
                    Username selectedUser = selectUsername(akOutput.usernames, inData, context);
                    // keyHandles was emptied by the batches in signWithAuthenticator and now holds
                    // only the chosen key handle, so the second sign is a single batch.
                    keyHandles.clear();
                    keyHandles.add(selectedUser.keyHandle);
                    acquireLock();
                    try {
                        akOutput = signWithAuthenticator(tcBuffer, tcDisplayState, inData, uvState, finalChallengeHash, outExtensions, keyHandles, addProcParams.containsKey(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY));
                    } finally {
                        releaseLock();
                    }
                }
                // The response carries the kernel's assertion and the scheme cached from the
                // authenticator info.
                AuthenticateOut outData = new AuthenticateOut();
                outData.assertion = akOutput.assertion;
                outData.assertionScheme = this.akInfo.generalInfo.assertionScheme;
                HashMap<IExtensionProcessor.ExtProcParamKey, String> finishProcParams = new HashMap<>();
                // The kernel's attestation certificate (possibly null) is handed to the extension
                // processors under KS_ATTESTATION_KEY so they can attach it to the response.
                finishProcParams.put(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY, akOutput.KSAttestationX509);
                this.extensionManager.finish(new ExtensionList(response.exts), finishProcParams);
                response.responseData = (JsonObject) this.gson.toJsonTree(outData);
                response.setOutcome(Outcome.SUCCESS);
                return response;
            } catch (AsmException e2) {
                // Every AsmException ends as a response that carries its outcome and extensions.
                // Only KEY_DISAPPEARED_PERMANENTLY has a side effect: it deletes this caller's
                // registrations for the app, because their keys can no longer be used.
                switch (e2.error()) {
                    case CANCELED:
                        Logger.w(logTag, "User cancelled UAF ASM");
                        break;
                    case USER_LOCKOUT:
                        Logger.w(logTag, "User did too many attempts to authenticate");
                        break;
                    case KEY_DISAPPEARED_PERMANENTLY:
                        this.authDatabase.removeRegistrations(callerId, inData.appID);
                        break;
                    default:
                        Logger.e(logTag, "Failed to authenticate the user with authenticator", e2);
                        break;
                }
                response.setOutcome(e2.error());
                response.exts = e2.getExtensions();
                return response;
            }
        } finally {
            // The timer is stopped in an inner finally, so it is ended even when postProcessAK
            // throws.
            try {
                if (hitAK) {
                    this.akProcessor.postProcessAK();
                }
            } finally {
                Logger.endTimer(logTag, "authenticate");
            }
        }
    }

    /**
     * The lock is held for the whole operation, which is why fetchRegistrations and deregisterKey
     * below do not lock. A non-empty key ID removes one key. An empty key ID removes every key
     * this caller registered for the app.
     */
    public ASMResponse deregister(DeregisterIn inData, @NonNull List<Extension> inASMExtensions, String appId) {
        Logger.startTimer(logTag, "deregister");
        this.callerIdHash = computeCallerIdHash(this.mContext, appId);
        ASMResponse response = new ASMResponse();
        acquireLock();
        try {
            // Accepted input has a non-empty appID of at most 512 characters and a non-null keyID.
            // Anything else returns FAILURE without touching the kernel.
            if (inData.appID != null && !inData.appID.equals("") && inData.appID.length() <= 512 && inData.keyID != null) {
                if (inData.keyID.equals("")) {
                    // The response starts as SUCCESS and keeps it if there are no keys. Each
                    // failing key overwrites the outcome, so after several failures the response
                    // holds the last one.
                    response.setOutcome(Outcome.SUCCESS);
                    GetRegistrationsOut registrations = fetchRegistrations(Base64.encodeToString(this.callerIdHash, 11));
                    Iterator<GetRegistrationsOut.AppRegistration> it = registrations.appRegs.iterator();
                    while (it.hasNext()) {
                        GetRegistrationsOut.AppRegistration appReg = it.next();
                        if (!appReg.appID.equals(inData.appID)) {
                            continue;
                        }
                        for (String keyId : appReg.keyIDs) {
                            ASMResponse status = deregisterKey(inData.appID, keyId, inASMExtensions);
                            if (status.getOutcome() != Outcome.SUCCESS) {
                                response.setOutcome(status.getOutcome());
                            }
                        }
                    }
                } else {
                    // The single-key result is returned as produced by deregisterKey, which
                    // reports failures as an outcome rather than throwing.
                    response = deregisterKey(inData.appID, inData.keyID, inASMExtensions);
                }
            } else {
                Logger.e(logTag, "Invalid DeregisterIn params");
                response.setOutcome(Outcome.FAILURE);
            }
        } finally {
            releaseLock();
        }
        Logger.endTimer(logTag, "deregister");
        return response;
    }

    /**
     * Fresh kernel info is fetched outside the lock. The index and enrollment state are then
     * refreshed under it, and the fresh fields are copied into the cached info object. Fields set
     * only in initialize, such as icon, userVerification and hasSettings, are kept. The cached
     * object itself is returned, so every caller sees the same instance.
     */
    public AuthenticatorInfo getInfo() {
        AKProcessor.AkAuthnrInfo akInfoNew = this.akProcessor.getAKInfo(this.akInfo.generalInfo.aaid);
        acquireLock();
        try {
            this.authDatabase.setAuthenticatorIndex(akInfoNew.generalInfo.authenticatorIndex);
            this.akInfo.generalInfo.isUserEnrolled = isUserEnrolled();
        } finally {
            releaseLock();
        }
        // Additional info is replaced wholesale, which changes expectAPPID for later register,
        // sign and deregister commands.
        this.akInfo.additionalInfo = akInfoNew.additionalInfo;
        AuthenticatorInfo authenticatorInfo = this.akInfo.generalInfo;
        authenticatorInfo.authenticatorIndex = akInfoNew.generalInfo.authenticatorIndex;
        authenticatorInfo.asmVersions = akInfoNew.generalInfo.asmVersions;
        authenticatorInfo.assertionScheme = akInfoNew.generalInfo.assertionScheme;
        authenticatorInfo.authenticationAlgorithm = akInfoNew.generalInfo.authenticationAlgorithm;
        authenticatorInfo.attestationTypes = akInfoNew.generalInfo.attestationTypes;
        authenticatorInfo.supportedExtensionIDs = akInfoNew.generalInfo.supportedExtensionIDs;
        authenticatorInfo.keyProtection = akInfoNew.generalInfo.keyProtection;
        authenticatorInfo.matcherProtection = akInfoNew.generalInfo.matcherProtection;
        authenticatorInfo.isSecondFactorOnly = akInfoNew.generalInfo.isSecondFactorOnly;
        authenticatorInfo.isRoamingAuthenticator = akInfoNew.generalInfo.isRoamingAuthenticator;
        authenticatorInfo.tcDisplay = akInfoNew.generalInfo.tcDisplay;
        authenticatorInfo.tcDisplayContentType = akInfoNew.generalInfo.tcDisplayContentType;
        authenticatorInfo.tcDisplayPNGCharacteristics = akInfoNew.generalInfo.tcDisplayPNGCharacteristics;
        authenticatorInfo.attachmentHint = IAuthenticatorKernel.AttachmentHint.getUafValue(this.authenticatorKernel.getAttachmentHint());
        // Title and description are read again from the descriptor's string resources on each
        // call.
        this.akInfo.generalInfo.description = this.mContext.getString(this.descriptor.getDescription());
        this.akInfo.generalInfo.title = this.mContext.getString(this.descriptor.getTitle());
        return this.akInfo.generalInfo;
    }

    /**
     * The kernel index cached by initialize or the latest getInfo, widened to long.
     */
    public long getReferenceID() {
        return this.akInfo.generalInfo.authenticatorIndex;
    }

    /**
     * An AsmException becomes the outcome with no response data. The lock is released in finally
     * either way.
     */
    public ASMResponse getRegistrations(String appId) {
        this.callerIdHash = computeCallerIdHash(this.mContext, appId);
        ASMResponse response = new ASMResponse();
        Outcome outCome;
        acquireLock();
        try {
            String callerId = Base64.encodeToString(this.callerIdHash, 11);
            GetRegistrationsOut outData = fetchRegistrations(callerId);
            response.responseData = (JsonObject) this.gson.toJsonTree(outData);
            outCome = Outcome.SUCCESS;
        } catch (AsmException e) {
            outCome = e.error();
            Logger.e(logTag, "Failed to get registrations", e);
        } finally {
            releaseLock();
        }
        response.setOutcome(outCome);
        return response;
    }

    /**
     * Checks only the versions cached from the kernel; getInfo can replace that list.
     */
    public boolean hasAsmVersion(Version ver) {
        return this.akInfo.generalInfo.asmVersions.contains(ver);
    }

    /**
     * Order matters. The matcher is loaded first because the kernel selector needs it. The AK
     * processor wraps the chosen kernel. Its info for the given AAID decides whether the database
     * is roaming, so the database can only be created after that. Enrollment is computed once the
     * database exists, because isUserEnrolled may read it.
     */
    public void initialize(Context context, IAuthenticatorDescriptor.AAIDInfo aaidInfo) {
        Logger.i(logTag, "initialize");
        this.mContext = context;
        this.matcher = DescriptorLoader.loadAuthenticatorUIFromClassName(this.descriptor.getMatcherClass(), this.mContext, ProtocolType.UAF);
        this.authenticatorKernel = DescriptorLoader.loadAKSelectorFromClassName(this.matcher, this.descriptor, this.mContext, ProtocolType.UAF, aaidInfo).getAuthenticatorKernel();
        // If no kernel could be selected, initialization stops with FAILURE, and the instance is
        // left without a processor or database.
        if (this.authenticatorKernel == null) {
            throw new AsmException(Outcome.FAILURE, "LoadAKSelector failed. No AAID Selected");
        }
        this.akProcessor = new AKProcessor(this.authenticatorKernel);
        this.akInfo = this.akProcessor.getAKInfo(aaidInfo.aaid);
        acquireLock();
        try {
            AuthenticatorInfo info = this.akInfo.generalInfo;
            this.authDatabase = AuthenticatorDatabaseFactory.createAuthenticatorStore(info.isRoamingAuthenticator, info.aaid, new CryptoModule(info.aaid, this.mContext), this.mContext, this.akProcessor);
            // Only this kernel type can check the database. If the check fails, every stored
            // record is erased before the index is written into the database.
            if (this.authenticatorKernel instanceof KsUafAuthenticatorKernel) {
                Logger.i(logTag, "Checking the Authenticator Database");
                if (!((KsUafAuthenticatorKernel) this.authenticatorKernel).checkDatabase(this.authDatabase)) {
                    Logger.w(logTag, "Erasing the Authenticator Database");
                    this.authDatabase.eraseDatabase();
                }
            }
            this.authDatabase.setAuthenticatorIndex(this.akInfo.generalInfo.authenticatorIndex);
            this.akInfo.generalInfo.userVerification = UserVerification.getUafValue(this.descriptor.getUserVerification());
            this.akInfo.generalInfo.attachmentHint = IAuthenticatorKernel.AttachmentHint.getUafValue(this.authenticatorKernel.getAttachmentHint());
            this.akInfo.generalInfo.hasSettings = this.descriptor.hasSettings();
            this.akInfo.generalInfo.isUserEnrolled = isUserEnrolled();
            // The icon resource is re-encoded as a PNG at quality 100 and exposed as a data URI. A
            // missing or undecodable resource is only logged and leaves the icon unset.
            Bitmap iconBmp = BitmapFactory.decodeResource(this.mContext.getResources(), this.descriptor.getIcon());
            if (iconBmp != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                iconBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] array = stream.toByteArray();
                this.akInfo.generalInfo.icon = String.format("data:image/png;base64,%s", Base64.encodeToString(array, 2));
            } else {
                Logger.e(logTag, "Failed to find authenticator icon resource");
            }
            Logger.d(logTag, String.format("Authenticator info:\n%s", this.akInfo.generalInfo));
            // Platform registrations are checked against the matcher's current state at start-up;
            // roaming ones are not kept in this database.
            if (!this.akInfo.generalInfo.isRoamingAuthenticator) {
                this.authDatabase.validateUserRegistrations(this.matcher);
            }
        } finally {
            releaseLock();
        }
        // Anti-hammering exists only for platform authenticators. For roaming ones it stays
        // null and is passed on as null. It is made outside operationLock: a lockout that cannot
        // expire deregisters all keys, which takes the lock itself.
        if (!this.akInfo.generalInfo.isRoamingAuthenticator) {
            this.antiHammering = new AntiHammering(this.authDatabase, this);
        }
        // Each configured processor class is created through its public no-argument constructor.
        // Any failure aborts initialize with IllegalArgumentException after the database has
        // already been set up. KeyAttestation is always added last, after the configured
        // processors.
        ArrayList<IExtensionProcessor> extProcList = new ArrayList<>();
        ArrayList<String> classNames = this.descriptor.getExtensionProcessors();
        if (classNames != null) {
            try {
                Iterator<String> it = classNames.iterator();
                while (it.hasNext()) {
                    String className = it.next();
                    extProcList.add((IExtensionProcessor) Class.forName(className).getConstructor(new Class[0]).newInstance(new Object[0]));
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Failed to initialize the extension processor", e);
            }
        }
        extProcList.add(new KeyAttestation(this.mContext));
        this.extensionManager = new ExtensionManager(extProcList);
    }

    /**
     * Settings open only for a platform authenticator whose matcher is not managed by the kernel.
     * In every case the result is SUCCESS, and nothing from the settings screen is reported back.
     */
    public ASMResponse openSettings() {
        ASMResponse response = new ASMResponse();
        if (!this.akInfo.generalInfo.isRoamingAuthenticator && MatcherParamsHelper.getMatcherType(this.descriptor.isAKManagedMatcher(), this.akInfo.generalInfo.isRoamingAuthenticator, this.matcher) != MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED) {
            this.matcher.settings(MatcherParamsHelper.createMatcherManageInParams(this.matcher, this.antiHammering, this.akInfo.generalInfo.aaid));
        }
        response.setOutcome(Outcome.SUCCESS);
        return response;
    }

    /**
     * The user is enrolled through the matcher without the lock. Then, under the lock, the kernel
     * register command runs and the new record is stored. The outer finally always ends the timer.
     * The inner one runs postProcessAK once the checks before it have passed, even if registration
     * later fails.
     */
    public ASMResponse register(RegisterIn inData, @NonNull List<Extension> inASMExtensions, Activity context, String appId) {
        Logger.startTimer(logTag, "register");
        this.callerIdHash = computeCallerIdHash(this.mContext, appId);
        String callerId = Base64.encodeToString(this.callerIdHash, 11);
        try {
            ASMResponse response = new ASMResponse();
            if (!inData.isValid()) {
                Logger.e(logTag, "Invalid RegisterIn params");
                response.setOutcome(Outcome.FAILURE);
                return response;
            }
            if (!areExtensionsValid(inASMExtensions)) {
                Logger.e(logTag, "Invalid inAsmExtensions");
                response.setOutcome(Outcome.FAILURE);
                return response;
            }
            Logger.d(logTag, String.format("AppID for Register: %s", inData.appID));
            try {
                try {
                    byte[] finalChallengeHash = this.akProcessor.prepareFinalChallenge(inData.finalChallenge);
                    if (finalChallengeHash == null) {
                        throw new AsmException(Outcome.FAILURE, "Value \"finalChallenge\" is null");
                    }
                    ExtensionList clientExtensions = new ExtensionList(inASMExtensions);
                    HashMap<IExtensionProcessor.ExtProcParamKey, String> addProcParams = new HashMap<>();
                    this.extensionManager.start(clientExtensions, addProcParams);
                    byte[] attestationChallenge = null;
                    // The attestation challenge is the SHA-256 of the raw finalChallenge string,
                    // not the prepared hash. It is computed only when an extension processor asked
                    // for key attestation; otherwise it stays null.
                    if (addProcParams.containsKey(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY)) {
                        Logger.i(logTag, "Request attestation certificate chain");
                        try {
                            attestationChallenge = MessageDigest.getInstance("SHA256").digest(inData.finalChallenge.getBytes(Charsets.utf8Charset));
                        } catch (NoSuchAlgorithmException e) {
                            Logger.e(logTag, "Failed to calculate nonce", e);
                            response.setOutcome(Outcome.FAILURE);
                            return response;
                        }
                    }
                    // The domain prompt uses the setup format string, unlike authenticate, which
                    // uses the sign-in or transaction string.
                    applyOobDomainPrompt(clientExtensions, this.mContext.getString(R.string.nnl_setup_domain));
                    ArrayList<IMatcher.Extension> outExtensions = new ArrayList<>();
                    for (Extension ext : clientExtensions.getExtensions()) {
                        Logger.i(logTag, String.format("Extension %s will be forwarded to AK", ext.id));
                        outExtensions.add(toMatcherExtension(ext));
                    }
                    // A matcher failure throws from checkMatcherOutcome and reaches the catch
                    // below. The ACCESS_DENIED branch covers any other non-success state.
                    UserVerifyResponse uvState = enrollUser(finalChallengeHash, context, outExtensions, callerId, inData);
                    if (uvState.getOutcome() != Outcome.SUCCESS) {
                        Logger.e(logTag, "Failed to enroll user");
                        response.setOutcome(Outcome.ACCESS_DENIED);
                        return response;
                    }
                    Logger.i(logTag, String.format("Is AppID expected: %s, is RoamingAuthenticator: %s", Boolean.valueOf(this.akInfo.additionalInfo.expectAPPID), Boolean.valueOf(this.akInfo.generalInfo.isRoamingAuthenticator)));
                    acquireLock();
                    try {
                        // 13314: register command
                        AKProcessor.AKRequestParams akInput = new AKProcessor.AKRequestParams()
                                .setAuthenticatorIndex(getAuthenticatorIndex(uvState))
                                .setAppID((this.akInfo.generalInfo.isRoamingAuthenticator || this.akInfo.additionalInfo.expectAPPID) ? inData.appID.getBytes(Charsets.utf8Charset) : null)
                                .setFinalChallenge(finalChallengeHash)
                                .setKSAttestationChallenge(attestationChallenge)
                                .setUserName(inData.username.getBytes(Charsets.utf8Charset))
                                .setAttestationType(inData.attestationType)
                                .setKHAccessToken(this.akProcessor.getKHAccessToken(inData.appID, this.callerIdHash, this.akInfo.generalInfo.isRoamingAuthenticator, getAsmToken(), this.khAccessToken))
                                .setUserVerifyToken(uvState.token)
                                .setAdditionalAKArgument(getAkConfig())
                                .setMatcherInParams(uvState.matcherInParams)
                                .setAuthenticatorDescriptor(this.descriptor)
                                .setMatcherType(uvState.matcherType)
                                .setExtensions(outExtensions)
                                .setCmd((short) 13314);
                        AKProcessor.AKResponseParams akOutput = this.akProcessor.processAK(akInput);
                        // Any configuration the kernel returns is stored before its outcome is
                        // checked, so a failed registration can still update it.
                        storeAkConfig(akOutput.additionalAKInfoToBeStored);
                        if (akOutput.getOutcome() != Outcome.SUCCESS) {
                            Logger.e(logTag, "AK failed to register");
                            response.setOutcome(akOutput.getOutcome());
                            // On failure, a platform authenticator left with no registrations has
                            // its stored kernel configuration reset to an empty string.
                            if (!this.authDatabase.hasRegistrations() && !this.akInfo.generalInfo.isRoamingAuthenticator) {
                                this.authDatabase.storeAKConfig("");
                            }
                            return response;
                        }
                        AuthenticatorDatabase.RegistrationRecord regToBeStored = akOutput.regToBeStored;
                        // The record is tied to the calling app and the requested app ID, and
                        // timestamped. resolveDuplicateRegistrations compares these timestamps to
                        // keep the newest key per username.
                        regToBeStored.callerID = callerId;
                        regToBeStored.appID = inData.appID;
                        regToBeStored.timeStamp = System.currentTimeMillis();
                        // An empty user ID is ignored. A non-empty one that fails Base64 decoding
                        // aborts the registration with INVALID_MESSAGE, after the kernel has
                        // already registered the key.
                        if (uvState.userId != null && !uvState.userId.equals("")) {
                            Logger.d(logTag, "UserID is not null");
                            try {
                                // Only a valid Base64 user ID is stored
                                Base64.decode(uvState.userId, 0);
                                akOutput.regToBeStored.userID = uvState.userId;
                            } catch (IllegalArgumentException e) {
                                throw new AsmException(Outcome.INVALID_MESSAGE);
                            }
                        }
                        // Data the matcher stashed under the key ID generated in enrollUser moves
                        // to the new record before the record is stored. Roaming authenticators
                        // store nothing locally.
                        if (!this.akInfo.generalInfo.isRoamingAuthenticator) {
                            this.authDatabase.transferStashedData(uvState.matcherInParams.getKeyId(), akOutput.regToBeStored);
                            this.authDatabase.addRegistration(akOutput.regToBeStored);
                        }
                        RegisterOut outData = new RegisterOut();
                        outData.assertion = akOutput.assertion;
                        outData.assertionScheme = this.akInfo.generalInfo.assertionScheme;
                        HashMap<IExtensionProcessor.ExtProcParamKey, String> finishProcParams = new HashMap<>();
                        finishProcParams.put(IExtensionProcessor.ExtProcParamKey.KS_ATTESTATION_KEY, akOutput.KSAttestationX509);
                        this.extensionManager.finish(new ExtensionList(response.exts), finishProcParams);
                        response.responseData = (JsonObject) this.gson.toJsonTree(outData);
                        response.setOutcome(Outcome.SUCCESS);
                    } finally {
                        releaseLock();
                    }
                } catch (AsmException e) {
                    // Only CANCELED is logged as a warning. Every error still sets its outcome and
                    // the extensions the matcher attached.
                    if (e.error().equals(Outcome.CANCELED)) {
                        Logger.w(logTag, "User cancelled to register UAF");
                    } else {
                        Logger.e(logTag, "Failed to register UAF credentials", e);
                    }
                    response.setOutcome(e.error());
                    response.exts = e.getExtensions();
                }
                return response;
            } finally {
                this.akProcessor.postProcessAK();
            }
        } finally {
            Logger.endTimer(logTag, "register");
        }
    }

    /**
     * Returns normally only when the matcher reports SUCCESS. A null result throws FAILURE. Any
     * other result throws its mapped outcome, and the matcher's extensions are converted to ASM
     * extensions, with their data decoded as UTF-8, so the caller's response can carry them.
     */
    private void checkMatcherOutcome(IMatcher.MatcherOutParams outParams) {
        if (outParams == null) {
            throw new AsmException(Outcome.FAILURE);
        }
        IMatcher.RESULT matcherResult = outParams.getMatchResult();
        if (matcherResult != IMatcher.RESULT.SUCCESS) {
            if (outParams.getExtensions() == null || outParams.getExtensions().isEmpty()) {
                throw new AsmException(IMatcher.RESULT.fromResult(matcherResult));
            }
            List<Extension> asmExtensions = new ArrayList<>();
            for (IMatcher.Extension ext : outParams.getExtensions()) {
                Extension asmExt = new Extension();
                asmExt.fail_if_unknown = ext.fail_if_unknown;
                asmExt.id = ext.id;
                asmExt.data = new String(ext.data, Charsets.utf8Charset);
                asmExtensions.add(asmExt);
            }
            throw new AsmException(IMatcher.RESULT.fromResult(matcherResult)).setExtensions(asmExtensions);
        }
    }

    /**
     * The state starts as ACCESS_DENIED. For a kernel-managed matcher, it is marked SUCCESS
     * without calling the matcher, so token, user ID and index stay null and the kernel verifies
     * the user itself. Otherwise it becomes SUCCESS only if checkMatcherOutcome does not throw.
     */
    private UserVerifyResponse enrollUser(byte[] faucetArg, Activity context, List<IMatcher.Extension> extensions, String callerId, RegisterIn inData) {
        Logger.d(logTag, "enrollUser");
        UserVerifyResponse state = new UserVerifyResponse();
        state.setOutcome(Outcome.ACCESS_DENIED);
        state.matcherType = MatcherParamsHelper.getMatcherType(this.descriptor.isAKManagedMatcher(), this.akInfo.generalInfo.isRoamingAuthenticator, this.matcher);
        // The registration check needs the lock, but it is released before the matcher's register
        // call, which may open UI.
        acquireLock();
        boolean hasRegistrations;
        try {
            hasRegistrations = this.authDatabase.hasRegistrations();
        } finally {
            releaseLock();
        }
        state.matcherInParams = MatcherParamsHelper.createMatcherInParams(state.matcherType, new GetInfoParams(), faucetArg, this.antiHammering, this.akInfo.generalInfo.aaid, context, hasRegistrations).setExtensions(extensions).setCallerId(callerId).setAppId(inData.appID).setKeyId(String.format("%08x", Integer.valueOf(keyIdCounter.incrementAndGet())));
        if (state.matcherType == MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED) {
            state.setOutcome(Outcome.SUCCESS);
            return state;
        }
        IMatcher.MatcherOutParams result = this.matcher.register(state.matcherInParams);
        checkMatcherOutcome(result);
        state.setOutcome(Outcome.SUCCESS);
        state.extensions = result.getExtensions();
        state.authenticatorIndex = result.getAuthIndex();
        if (result.getUserID() != null) {
            state.userId = Base64.encodeToString(result.getUserID(), 0);
        }
        // Only UVT matchers return a token. For others the token stays null and the kernel gets no
        // user verification token.
        if (state.matcherType == MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_UVT) {
            state.token = ((UVTMatcherOutParams) result).getUVT();
        }
        return state;
    }

    /**
     * Transaction display comes first, according to the descriptor's UI type. Then the matcher
     * runs as in enrollUser, but authenticates instead of registers. The result tells authenticate
     * whether the user was verified. The TC token is left in the tcDisplayResponse field, not in
     * the returned state.
     */
    private UserVerifyResponse verifyUser(String contentType, String transactionDisplayData, byte[] faucetArg, Activity context, List<IMatcher.Extension> extensions, String callerId, AuthenticateIn authIn) {
        String selectedKeyId = null;
        UserVerifyResponse state = new UserVerifyResponse();
        state.setOutcome(Outcome.ACCESS_DENIED);
        if (transactionDisplayData != null) {
            switch (this.descriptor.getTransactionUIType()) {
                case Default: {
                    boolean shouldBeShown = this.showWhenLocked;
                    TCDisplayResponse displayResponse = new TCDisplayResponse();
                    // The outcome stays FAILURE when the UI returns null. SUCCESS produces a
                    // token. SYSTEM_CANCELED is kept as is, and any other UI result counts as a
                    // user CANCELED.
                    displayResponse.setOutcome(Outcome.FAILURE);
                    HashMap<String, String> args = new HashMap<>();
                    args.put("KEY_SHOW_WHEN_LOCKED", String.valueOf(shouldBeShown));
                    Outcome uiOutcome = TransactionUIFactory.getInstance().createTransactionUIInstance().openUI(context == null ? this.mContext : context, transactionDisplayData, contentType, args);
                    if (uiOutcome != null) {
                        if (uiOutcome == Outcome.SUCCESS) {
                            displayResponse.setOutcome(Outcome.SUCCESS);
                            byte[] tcBuf2 = Base64.decode(transactionDisplayData, 11);
                            if (tcBuf2.length == 0) {
                                Logger.e(logTag, "Nothing to display");
                                displayResponse.setOutcome(Outcome.FAILURE);
                            } else {
                                TCDisplayResponse.setToken(displayResponse, this.akProcessor.prepareTCToken(tcBuf2, faucetArg));
                            }
                        } else if (uiOutcome == Outcome.SYSTEM_CANCELED) {
                            displayResponse.setOutcome(Outcome.SYSTEM_CANCELED);
                        } else {
                            displayResponse.setOutcome(Outcome.CANCELED);
                        }
                    }
                    this.tcDisplayResponse = displayResponse;
                    // When display did not succeed, only a cancel outcome is copied into the
                    // returned state; any other failure leaves the state at ACCESS_DENIED.
                    if (displayResponse.getOutcome() != Outcome.SUCCESS) {
                        if (this.tcDisplayResponse.getOutcome() == Outcome.CANCELED || this.tcDisplayResponse.getOutcome() == Outcome.SYSTEM_CANCELED) {
                            state.setOutcome(this.tcDisplayResponse.getOutcome());
                        }
                        return state;
                    }
                    break;
                }
                case Custom: {
                    // A custom transaction UI is not opened here. The text is only decoded and
                    // turned into a token, and empty text gives a FAILURE display state.
                    this.tcDisplayResponse = new TCDisplayResponse();
                    this.tcDisplayResponse.setOutcome(Outcome.SUCCESS);
                    byte[] tcBuf = Base64.decode(transactionDisplayData, 11);
                    if (tcBuf.length == 0) {
                        Logger.e(logTag, "No transaction text to display");
                        this.tcDisplayResponse.setOutcome(Outcome.FAILURE);
                        return state;
                    }
                    byte[] token = this.akProcessor.prepareTCToken(tcBuf, faucetArg);
                    TCDisplayResponse.setToken(this.tcDisplayResponse, token);
                    break;
                }
                // An authenticator without transaction UI refuses any transaction with
                // ACCESS_DENIED before the matcher runs.
                case None:
                    throw new AsmException(Outcome.ACCESS_DENIED, "The authenticator doesn't support transaction confirmation");
                default:
                    break;
            }
        }
        GetInfoParams getInfoParams = new GetInfoParams(transactionDisplayData, null);
        state.matcherType = MatcherParamsHelper.getMatcherType(this.descriptor.isAKManagedMatcher(), this.akInfo.generalInfo.isRoamingAuthenticator, this.matcher);
        acquireLock();
        boolean hasRegistrations;
        try {
            hasRegistrations = this.authDatabase.hasRegistrations();
        } finally {
            releaseLock();
        }
        // The matcher gets a specific key ID only when the requested key IDs match exactly one
        // registration of this caller and app. Otherwise the key ID stays null. This lookup runs
        // without the lock.
        List<String> keyIDs = authIn.keyIDs;
        if (keyIDs != null) {
            List<AuthenticatorDatabase.RegistrationRecord> registrations = this.authDatabase.getRegistrations(callerId, authIn.appID, keyIDs);
            if (registrations.size() == 1) {
                selectedKeyId = registrations.get(0).keyID;
            }
        }
        state.matcherInParams = MatcherParamsHelper.createMatcherInParams(state.matcherType, getInfoParams, faucetArg, this.antiHammering, this.akInfo.generalInfo.aaid, context, hasRegistrations).setExtensions(extensions).setCallerId(callerId).setAppId(authIn.appID).setKeyId(selectedKeyId);
        if (state.matcherType == MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_AKMANAGED) {
            state.setOutcome(Outcome.SUCCESS);
            return state;
        }
        IMatcher.MatcherOutParams result = this.matcher.authenticate(state.matcherInParams);
        checkMatcherOutcome(result);
        state.setOutcome(Outcome.SUCCESS);
        state.extensions = result.getExtensions();
        state.authenticatorIndex = result.getAuthIndex();
        if (result.getUserID() != null) {
            state.userId = Base64.encodeToString(result.getUserID(), 0);
        }
        if (state.matcherType == MatcherParamsHelper.AuthenticatorMatcherType.MATCHER_TYPE_UVT) {
            state.token = ((UVTMatcherOutParams) result).getUVT();
        }
        return state;
    }

    /**
     * Copies an ASM extension into matcher form, with its string data converted to UTF-8 bytes.
     */
    private IMatcher.Extension toMatcherExtension(Extension ext) {
        IMatcher.Extension m_ext = new IMatcher.Extension();
        m_ext.fail_if_unknown = ext.fail_if_unknown;
        m_ext.id = ext.id;
        m_ext.data = ext.data.getBytes(Charsets.utf8Charset);
        return m_ext;
    }

    /**
     * An empty list is valid. A single null or invalid entry rejects the whole list.
     */
    private boolean areExtensionsValid(List<Extension> inASMExtensions) {
        Iterator<Extension> it = inASMExtensions.iterator();
        while (it.hasNext()) {
            Extension ext = it.next();
            if (ext == null || !ext.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called with the lock held. A roaming authenticator uses the requested key IDs directly as
     * key handles, and gets an empty list when none are given. A platform one maps them to stored
     * key handles and throws ACCESS_DENIED when nothing matches.
     */
    private ArrayList<String> getKeyHandles(AuthenticateIn inData) {
        ArrayList<String> keyHandles = new ArrayList<>();
        if (this.akInfo.generalInfo.isRoamingAuthenticator) {
            if (inData.keyIDs != null) {
                keyHandles.addAll(inData.keyIDs);
            }
        } else {
            String callerId = Base64.encodeToString(this.callerIdHash, 11);
            List<AuthenticatorDatabase.RegistrationRecord> registrations = this.authDatabase.getRegistrations(callerId, inData.appID, inData.keyIDs);
            if (registrations.isEmpty()) {
                Logger.e(logTag, "No registrations found");
                throw new AsmException(Outcome.ACCESS_DENIED);
            }
            for (AuthenticatorDatabase.RegistrationRecord reg : registrations) {
                keyHandles.add(reg.keyHandle);
            }
        }
        return keyHandles;
    }

    /**
     * The matcher's index wins when it returned one. Otherwise the cached index is cast to a byte,
     * which keeps only the low eight bits: an index of 300 would be sent as 44.
     */
    private byte getAuthenticatorIndex(@NonNull UserVerifyResponse State) {
        byte authenticatorIndex;
        if (State.authenticatorIndex != null) {
            authenticatorIndex = State.authenticatorIndex.byteValue();
            Logger.i(logTag, String.format("AuthenticatorIndex returned by matcher: %s", Byte.valueOf(authenticatorIndex)));
        } else {
            authenticatorIndex = (byte) this.akInfo.generalInfo.authenticatorIndex;
        }
        return authenticatorIndex;
    }

    /**
     * One request object is built and reused for every batch. keyHandles is consumed from the
     * front as it goes: 40 handles are sent as 15, 15 and then 10, while 16 go in a single batch.
     * Accounts from the earlier batches are added to the final batch's output, which is the one
     * returned, with its assertion. A non-success from any batch throws its outcome.
     */
    private AKProcessor.AKResponseParams signWithAuthenticator(byte[] tcBuffer, TCDisplayResponse tcDisplayState, AuthenticateIn inData, UserVerifyResponse state, byte[] finalChallengeHash, List<IMatcher.Extension> extensions, ArrayList<String> keyHandles, boolean requestAttestation) {
        Logger.startTimer(logTag, "AK Sign");
        try {
            AKProcessor.AKRequestParams input = new AKProcessor.AKRequestParams();
            // 13315: sign command
            AKProcessor.AKRequestParams setKhAccessToken = input.setCmd((short) 13315).setAppID((this.akInfo.additionalInfo.expectAPPID || this.akInfo.generalInfo.isRoamingAuthenticator) ? inData.appID.getBytes(Charsets.utf8Charset) : null).setKHAccessToken(this.akProcessor.getKHAccessToken(inData.appID, this.callerIdHash, this.akInfo.generalInfo.isRoamingAuthenticator, getAsmToken(), this.khAccessToken));
            // The key handle list starts empty because signKeyHandleBatch fills it for each batch
            // and clears it afterwards.
            setKhAccessToken.setTransaction(tcBuffer).setTransactionConfirmationToken(tcDisplayState != null ? TCDisplayResponse.getToken(tcDisplayState) : null).setUserVerifyToken(state.token).setAdditionalAKArgument(getAkConfig()).setAuthenticatorIndex(getAuthenticatorIndex(state)).setFinalChallenge(finalChallengeHash).setMatcherInParams(state.matcherInParams).setAuthenticatorDescriptor(this.descriptor).setExtensions(extensions).setMatcherType(state.matcherType).setKeyHandles(new ArrayList<>());
            if (requestAttestation) {
                // Key attestation is requested on signing with an empty challenge, unlike
                // register, which hashes the final challenge.
                input.setKSAttestationChallenge(new byte[0]);
            }
            List<Username> usernames = new ArrayList<>();
            // Sign in batches of 15 key handles while more than 16 remain
            while (keyHandles.size() > 16) {
                AKProcessor.AKResponseParams akOutput = signKeyHandleBatch(input, keyHandles, 15);
                if (akOutput.getOutcome() != Outcome.SUCCESS) {
                    Logger.e(logTag, "AK failed to sign");
                    throw new AsmException(akOutput.getOutcome());
                }
                usernames.addAll(akOutput.usernames);
            }
            AKProcessor.AKResponseParams akOutput2 = signKeyHandleBatch(input, keyHandles, keyHandles.size());
            if (akOutput2.getOutcome() != Outcome.SUCCESS) {
                Logger.e(logTag, "AK failed to sign");
                throw new AsmException(akOutput2.getOutcome());
            }
            akOutput2.usernames.addAll(usernames);
            return akOutput2;
        } finally {
            Logger.endTimer(logTag, "AK Sign");
        }
    }

    /**
     * Builds a username-to-account map. For roaming authenticators a later entry with the same
     * username replaces an earlier one; for platform ones duplicates are resolved by registration
     * age. The user picks only when more than one username remains. An out-of-range choice throws
     * SYSTEM_CANCELED for -2 and CANCELED for any other value.
     */
    private Username selectUsername(List<Username> inKeyHandles, AuthenticateIn inData, Activity context) {
        Username selectedUser;
        Map<String, Username> regs = new HashMap<>();
        if (this.akInfo.generalInfo.isRoamingAuthenticator) {
            for (Username u : inKeyHandles) {
                regs.put(u.username, u);
            }
        } else {
            String callerId = Base64.encodeToString(this.callerIdHash, 11);
            // The lock is taken here because the duplicate resolution below may deregister keys.
            acquireLock();
            try {
                List<AuthenticatorDatabase.RegistrationRecord> registrations = this.authDatabase.getRegistrations(callerId, inData.appID, inData.keyIDs);
                resolveDuplicateRegistrations(inKeyHandles, registrations, regs);
            } finally {
                releaseLock();
            }
        }
        if (regs.size() > 1) {
            ArrayList<Username> usernames3 = new ArrayList<>(regs.values());
            ArrayList<String> usernameList = new ArrayList<>();
            Iterator<Username> it = usernames3.iterator();
            while (it.hasNext()) {
                Username username = it.next();
                usernameList.add(username.username);
            }
            int selectedIdx = UserSelectionUIFactory.getInstance().createUserSelectionUIInstance().openUI(context == null ? this.mContext : context, usernameList, this.showWhenLocked);
            if (selectedIdx < 0 || selectedIdx >= usernames3.size()) {
                // -2 means the selection was cancelled by the system
                if (selectedIdx != -2) {
                    throw new AsmException(Outcome.CANCELED);
                }
                throw new AsmException(Outcome.SYSTEM_CANCELED);
            }
            selectedUser = usernames3.get(selectedIdx);
            if (selectedUser == null) {
                Logger.w(logTag, "User canceled username selection");
                throw new AsmException(Outcome.CANCELED);
            }
        } else {
            // With one username left, the map entry for the first returned account is used.
            selectedUser = regs.get(inKeyHandles.get(0).username);
        }
        return selectedUser;
    }

    /**
     * Takes batchSize entries off the front of keyIDs, decodes them into the request, calls the
     * kernel, then clears the request's handles so the next batch starts empty. Any configuration
     * the kernel returns is stored after each batch.
     */
    private AKProcessor.AKResponseParams signKeyHandleBatch(AKProcessor.AKRequestParams input, ArrayList<String> keyIDs, int batchSize) {
        for (int i = 0; i < batchSize; i++) {
            input.keyHandles.add(Base64.decode(keyIDs.get(0), 11));
            keyIDs.remove(0);
        }
        AKProcessor.AKResponseParams akOutput = this.akProcessor.processAK(input);
        input.keyHandles.clear();
        storeAkConfig(akOutput.additionalAKInfoToBeStored);
        return akOutput;
    }

    /**
     * Groups this caller's registrations by app ID, keeping the order in which apps first appear.
     * Records (A,k1), (B,k2), (A,k3) give [A:[k1,k3], B:[k2]]. A null or empty caller ID throws
     * IllegalArgumentException, which is not an AsmException. Platform registrations are checked
     * against the matcher first.
     */
    private GetRegistrationsOut fetchRegistrations(String callerID) {
        if (callerID == null || callerID.isEmpty()) {
            throw new IllegalArgumentException("The callerID is invalid");
        }
        List<GetRegistrationsOut.AppRegistration> registrations = new ArrayList<>();
        HashMap<String, Integer> appIdToRegistrationIndex = new HashMap<>();
        GetRegistrationsOut outData = new GetRegistrationsOut();
        if (!this.akInfo.generalInfo.isRoamingAuthenticator) {
            this.authDatabase.validateUserRegistrations(this.matcher);
        }
        List<AuthenticatorDatabase.RegistrationRecord> authenticatorDatabaseRegistrations = this.authDatabase.getRegistrations(callerID);
        Integer index = 0;
        for (AuthenticatorDatabase.RegistrationRecord reg : authenticatorDatabaseRegistrations) {
            Integer regIndex = appIdToRegistrationIndex.get(reg.appID);
            if (regIndex == null) {
                appIdToRegistrationIndex.put(reg.appID, index);
                registrations.add(new GetRegistrationsOut.AppRegistration(reg.appID, reg.keyID));
                index = Integer.valueOf(index.intValue() + 1);
            } else {
                registrations.get(regIndex.intValue()).keyIDs.add(reg.keyID);
            }
        }
        outData.appRegs = registrations;
        return outData;
    }

    /**
     * Walks every stored record, whatever its caller, while holding the lock. Each deregisterKey
     * result is discarded. deregisterKey does not lock, so calling it here does not deadlock.
     */
    public void deregisterAll() {
        acquireLock();
        try {
            List<Extension> extensions = new ArrayList<>();
            for (AuthenticatorDatabase.RegistrationRecord reg : this.authDatabase.getRegistrations()) {
                deregisterKey(reg.appID, reg.keyID, extensions);
            }
        } finally {
            releaseLock();
        }
    }

    /**
     * Never throws AsmException; every failure becomes the response outcome. For a platform
     * authenticator, the key handles are looked up and the database record is removed before the
     * kernel is called, so the local record is gone even if the kernel then fails.
     */
    private ASMResponse deregisterKey(String appID, String keyID, @NonNull List<Extension> inASMExtensions) {
        ASMResponse response = new ASMResponse();
        Outcome outcome;
        try {
            ArrayList<byte[]> keyHandles = null;
            if (!this.akInfo.generalInfo.isRoamingAuthenticator) {
                List<String> keyIDs = new ArrayList<>();
                keyIDs.add(keyID);
                String callerId = Base64.encodeToString(this.callerIdHash, 11);
                List<AuthenticatorDatabase.RegistrationRecord> registrations = this.authDatabase.getRegistrations(callerId, appID, keyIDs);
                if (registrations != null && registrations.size() > 0) {
                    keyHandles = new ArrayList<>();
                    for (AuthenticatorDatabase.RegistrationRecord reg : registrations) {
                        keyHandles.add(Base64.decode(reg.keyHandle, 11));
                    }
                }
                Logger.i(logTag, String.format("Delete registration for callerID: %s", callerId));
                this.authDatabase.removeRegistration(callerId, appID, keyID);
            }
            AKProcessor.AKRequestParams akInput = new AKProcessor.AKRequestParams();
            AKProcessor.AKRequestParams akInput2 = akInput.setAppID((this.akInfo.additionalInfo.expectAPPID || this.akInfo.generalInfo.isRoamingAuthenticator) ? appID.getBytes(Charsets.utf8Charset) : null);
            AKProcessor.AKRequestParams akInput3 = akInput2.setKeyID(Base64.decode(keyID, 11));
            AKProcessor.AKRequestParams akInput4 = akInput3.setKHAccessToken(this.akProcessor.getKHAccessToken(appID, this.callerIdHash, this.akInfo.generalInfo.isRoamingAuthenticator, getAsmToken(), this.khAccessToken));
            AKProcessor.AKRequestParams akInput5 = akInput4.setAuthenticatorIndex((byte) this.akInfo.generalInfo.authenticatorIndex);
            // 13316: deregister command
            AKProcessor.AKRequestParams akInput6 = akInput5.setCmd((short) 13316);
            // Key handles are attached only for kernels that need them. For a roaming
            // authenticator, or when no record matched, they are null.
            if (this.authenticatorKernel.requiresKeyHandleForDereg()) {
                akInput6.setKeyHandles(keyHandles);
            }
            this.extensionManager.start(new ExtensionList(inASMExtensions), null);
            // Client extensions go to the kernel only when present. An empty list leaves the
            // request without extensions.
            if (inASMExtensions.size() > 0) {
                List<IMatcher.Extension> extensions = new ArrayList<>();
                for (Extension ext : inASMExtensions) {
                    IMatcher.Extension m_ext = new IMatcher.Extension();
                    m_ext.fail_if_unknown = ext.fail_if_unknown;
                    m_ext.id = ext.id;
                    m_ext.data = ext.data.getBytes(Charsets.utf8Charset);
                    Logger.i(logTag, String.format("Extension %s will be forwarded to AK", m_ext.id));
                    extensions.add(m_ext);
                }
                if (extensions.size() > 0) {
                    akInput6.setExtensions(extensions);
                }
            }
            outcome = Outcome.SUCCESS;
            try {
                AKProcessor.AKResponseParams akOutput = this.akProcessor.processAK(akInput6);
                // outcome holds SUCCESS here, so this compares the kernel result with SUCCESS. The
                // inner catch rethrows the same outcome with a different message for the outer
                // catch to record.
                if (akOutput.getOutcome() != outcome) {
                    throw new AsmException(akOutput.getOutcome(), "Dereg call to AK failed.");
                }
            } catch (AsmException e) {
                throw new AsmException(e.error(), "Deregister call to AK failed");
            }
            // When the last platform registration is gone, the stored kernel configuration is
            // reset to an empty string.
            if (!this.authDatabase.hasRegistrations() && !this.akInfo.generalInfo.isRoamingAuthenticator) {
                this.authDatabase.storeAKConfig("");
            }
        } catch (AsmException e) {
            outcome = e.error();
            Logger.e(logTag, "Failed to delete registration", e);
        }
        response.setOutcome(outcome);
        return response;
    }

    /**
     * A null value means the kernel had nothing to keep. Roaming authenticators never persist it.
     */
    private void storeAkConfig(byte[] additionalData) {
        if (additionalData != null && !this.akInfo.generalInfo.isRoamingAuthenticator) {
            this.authDatabase.storeAKConfig(Base64.encodeToString(additionalData, 11));
        }
    }

    /**
     * For each username, only the account whose stored registration is newest is kept in regs;
     * older ones are deregistered. For example, alice with kh1 at 100 and kh2 at 200: kh1 is kept
     * first, then kh2 replaces it and kh1 is removed. On equal timestamps the first one stays. Key
     * handles with no stored record are skipped. Removal happens after the loop under the caller's
     * lock, and failures are only logged.
     */
    private void resolveDuplicateRegistrations(List<Username> inKeyHandles, List<AuthenticatorDatabase.RegistrationRecord> registrations, Map<String, Username> regs) {
        List<AuthenticatorDatabase.RegistrationRecord> unbinds = new ArrayList<>();
        for (Username user : inKeyHandles) {
            AuthenticatorDatabase.RegistrationRecord updatedRegistration = findRecordByKeyHandle(registrations, user.keyHandle);
            if (updatedRegistration != null) {
                Username previousUser = regs.get(user.username);
                if (previousUser != null && updatedRegistration.timeStamp <= previousUser.timeStamp) {
                    AuthenticatorDatabase.RegistrationRecord unbindCandidate = new AuthenticatorDatabase.RegistrationRecord();
                    unbindCandidate.appID = updatedRegistration.appID;
                    unbindCandidate.keyID = updatedRegistration.keyID;
                    unbinds.add(unbindCandidate);
                } else {
                    if (previousUser != null) {
                        AuthenticatorDatabase.RegistrationRecord unbindCandidate2 = new AuthenticatorDatabase.RegistrationRecord();
                        AuthenticatorDatabase.RegistrationRecord previousRegistration = findRecordByKeyHandle(registrations, previousUser.keyHandle);
                        if (previousRegistration != null) {
                            unbindCandidate2.appID = previousRegistration.appID;
                            unbindCandidate2.keyID = previousRegistration.keyID;
                            unbinds.add(unbindCandidate2);
                        }
                    }
                    user.timeStamp = updatedRegistration.timeStamp;
                    regs.put(user.username, user);
                }
            }
        }
        for (AuthenticatorDatabase.RegistrationRecord unbind : unbinds) {
            ASMResponse status = deregisterKey(unbind.appID, unbind.keyID, new ArrayList<>());
            if (status.getOutcome() != Outcome.SUCCESS) {
                Logger.e(logTag, "Database cleanup info: Can't delete old registration");
            }
        }
    }

    /**
     * Returns the first record whose key handle equals the given one, or null when none does.
     */
    private AuthenticatorDatabase.RegistrationRecord findRecordByKeyHandle(List<AuthenticatorDatabase.RegistrationRecord> registrations, String keyHandle) {
        for (AuthenticatorDatabase.RegistrationRecord element : registrations) {
            if (element.keyHandle.equals(keyHandle)) {
                return element;
            }
        }
        return null;
    }

    /**
     * If the client sent an out-of-band domain and no prompt of its own, a prompt is built by
     * inserting the decoded domain into the format string, then encoded and added. The domain
     * extension is always removed, so it never reaches the matcher or kernel. A prompt supplied by
     * the client takes precedence.
     */
    private void applyOobDomainPrompt(ExtensionList extList, String formatString) {
        if (extList.getExtension("dorrotro.oobdomain") != null) {
            if (extList.getExtension("dorrotro.prompt") == null) {
                String transactionPhrase = String.format(formatString, new String(Base64.decode(extList.getExtension("dorrotro.oobdomain").data, 11)));
                extList.addExtension("dorrotro.prompt", new String(Base64.encode(transactionPhrase.getBytes(Charsets.utf8Charset), 11), Charsets.utf8Charset), false);
            }
            extList.removeExtension("dorrotro.oobdomain");
        }
    }
}
