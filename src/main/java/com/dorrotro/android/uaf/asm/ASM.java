/*
 * Routes JSON ASM requests to a list of registered authenticators and returns a JSON reply.
 * process parses the request with a strict Gson, hands it to handleRequest and turns any thrown
 * error into an outcome code in the reply. GetInfo lists each reachable authenticator, using its
 * list position as its index, and records AAIDs in step with those positions. Every other request
 * picks an authenticator by that index, checks the ASM version and dispatches on the request type.
 * Authenticators must be added before the indexes reported by GetInfo are used.
 */
package com.dorrotro.android.uaf.asm;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.dorrotro.android.client.asm.api.AsmException;
import com.dorrotro.android.client.asm.api.uaf.IUafAsmApi;
import com.dorrotro.android.client.asm.api.uaf.json.ASMRequest;
import com.dorrotro.android.client.asm.api.uaf.json.ASMResponse;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticateIn;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.asm.api.uaf.json.DeregisterIn;
import com.dorrotro.android.client.asm.api.uaf.json.GetInfoOut;
import com.dorrotro.android.client.asm.api.uaf.json.RegisterIn;
import com.dorrotro.android.client.asm.core.uaf.AuthenticatorCore;
import com.dorrotro.android.client.utils.ConformanceTest;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.StrictTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ASM implements IUafAsmApi {
	private static final String TAG = "ASM";

	private final Context context;
	/**
	 * A position in this list is the authenticatorIndex that GetInfo reports and that later
	 * requests must send.
	 */
	private final List<AuthenticatorCore> authenticators = new ArrayList<>();
	private final Gson gson;
    /**
     * Refilled by each GetInfo, one entry per authenticator in the same order, so entry i names
     * authenticator i; it is read only for logging.
     */
    private final List<String> aaids = new ArrayList<>();
	public ASM(Context context) {
		gson = StrictTypeAdapter.GsonBuilder().create();
		// Keeps the application context, while ConformanceTest receives the context exactly as
		// passed.
		this.context = context.getApplicationContext();
        ConformanceTest.init(context);
	}

	public void addAuthenticator(AuthenticatorCore authenticator) {
		authenticators.add(authenticator);
	}
	
	private ASMResponse handleRequest(ASMRequest asmRequest, Activity activity, String origin){
        ASMResponse response = new ASMResponse();
		
		AuthenticatorCore authenticator;
		String aaId = "";
        if (asmRequest.requestType == ASMRequest.RequestType.GetInfo) {
            Logger.d(TAG, String.format("%s. %s", context.getApplicationContext().getPackageName(), asmRequest.requestType));
            GetInfoOut getInfoOut = new GetInfoOut();
            // Cleared first so a repeated GetInfo does not append after the previous entries.
            aaids.clear();
            for (int i = 0; i < authenticators.size(); ++i) {
                try {
                    // The index is set on a copy of the info, not on the object the authenticator
                    // returned.
                    AuthenticatorInfo authenticatorInfo = authenticators.get(i).getInfo().shallowCopy();
                    authenticatorInfo.authenticatorIndex = (short) i;
                    getInfoOut.Authenticators.add(authenticatorInfo);
                    aaids.add(authenticatorInfo.aaid);
                } catch (AsmException e) {
                    //a disconnected authenticator is skipped
                    if (e.error().equals(Outcome.AUTHENTICATOR_DISCONNECTED)) {
                        Logger.w(TAG, "Authenticator is disconnected, skip adding into the list", e);
                        // The empty entry keeps positions aligned. For example, with authenticator
                        // 1 of 3 disconnected, aaids holds the AAIDs of 0 and 2 with an empty
                        // string between them, and the response lists only indexes 0 and 2.
                        aaids.add("");
                    } else {
                        // Any other error aborts the whole GetInfo, and process turns it into that
                        // error's outcome.
                        throw e;
                    }
                }
            }
            response.responseData = gson.toJsonTree(getInfoOut).getAsJsonObject();
            response.setOutcome(Outcome.SUCCESS);
            return response;
        }

        try {
            authenticator = authenticators.get(asmRequest.authenticatorIndex);
        } catch (Exception e) {
            // Any failure in the lookup, such as an index outside the list, becomes a generic
            // FAILURE.
            throw new AsmException(Outcome.FAILURE, "Incorrect authenticatorIndex");
        }
        // A missing version gets the same NOT_SUPPORTED outcome as an unsupported one.
        if ((asmRequest.asmVersion == null) || (!authenticator.hasAsmVersion(asmRequest.asmVersion))){
            throw new AsmException(Outcome.NOT_SUPPORTED, String.format("ASM Version %s is not supported.", asmRequest.asmVersion));
        }

        // Without an earlier GetInfo, or after authenticators were added since, aaids is shorter
        // and the log shows an empty AAID.
        if (asmRequest.authenticatorIndex < aaids.size()) {
            aaId = aaids.get(asmRequest.authenticatorIndex);
        }
        Logger.d(TAG, String.format("%s/%s:%s. %s", context.getApplicationContext().getPackageName(), asmRequest.authenticatorIndex, aaId, asmRequest.requestType));

		// The args object is parsed into the input type of the request type, and the
		// authenticator's response is returned unchanged.
		switch(asmRequest.requestType){
		case Register:
			response = authenticator.register(gson.fromJson(asmRequest.args, RegisterIn.class), asmRequest.exts, activity, origin);
			break;
		case Authenticate:
			response = authenticator.authenticate(gson.fromJson(asmRequest.args, AuthenticateIn.class), asmRequest.exts, activity, origin);
			break;
		case Deregister:
			response = authenticator.deregister(gson.fromJson(asmRequest.args, DeregisterIn.class), asmRequest.exts, origin);
			break;
		case OpenSettings:
			response = authenticator.openSettings();
			break;
		case GetRegistrations:
			response = authenticator.getRegistrations(origin);
			break;
		default:
			// Request types outside the five handled here, apart from GetInfo above, fail with
			// FAILURE.
			throw new AsmException(Outcome.FAILURE, "Unknown command");
		}
		
		return response;
	}

	@Override
	public String process(String requestMessage, Activity activity, String origin) {
		
		// This empty response is the one used on the error paths, so a failure returns only an
		// outcome with no data.
		ASMResponse response = new ASMResponse();
		try {
			ASMRequest asmRequest = gson.fromJson(requestMessage, ASMRequest.class);
			response = handleRequest(asmRequest, activity, origin);
		} catch (AsmException e) {
			Logger.e(TAG, "Failure while processing ASM request", e);
			response.setOutcome(e.error());
		} catch (Exception e) {
			Logger.e(TAG, "Failure while processing ASM request", e);
			response.setOutcome(Outcome.FAILURE);
		}

        // An empty extension list is set to null before serialization, so empty lists and absent
        // extensions are sent alike.
        if (response.exts != null && response.exts.isEmpty()) {
            response.exts = null;
        }

		return gson.toJson(response);
	}
}
