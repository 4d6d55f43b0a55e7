/*
 * Specialises DatSdkHelper for the enriched DAT: type 2, its own prefs key and its own report
 * labels. requestDatToken first requires both DatUtils network checks to pass, then runs
 * fetchNetworkDetails. That builds a request holding the transaction id and a DH public key, posts
 * it through NetworkDetailsProcess, and records timing and the response in a session action
 * report. On HTTP 200 it marks network details as saved. Only after that does the base class token
 * request run, and a duplicate in-flight operation ends quietly with no token.
 */
package app.dat.service;

import android.content.Context;
import android.util.Pair;

import androidx.work.Data;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.DatSdkHelper;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.network.WifiWorker;
import com.valsaro.datsdk.network.details.EnrichmentDatRxWorker;
import com.valsaro.datsdk.network.details.NetworkDetailsProcess;
import com.valsaro.datsdk.network.details.models.NetworkDetails;
import com.valsaro.datsdk.network.details.models.NetworkDetailsRequest;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.net.HttpURLConnection;

import okhttp3.Response;

import timber.log.Timber;

public class EnrichedDatHelper extends DatSdkHelper {
    private static final String ENRICHMENT_TOKEN_WORKER = "Enrichment_Token_Worker";

    public EnrichedDatHelper(Context context, String environment, String clientId, String transactionId) throws ASDKException {
        super(context, environment, clientId, transactionId);
    }

    /**
     * Blocks until the first emission, on whichever thread runs the map in fetchNetworkDetails.
     * The Pair holds a string first and an OkHttp Response second, as handleNetworkResponse casts
     * them.
     */
    private Pair requestNetworkDetails(NetworkDetailsRequest request) throws Exception {
        return new NetworkDetailsProcess().saveNetworkDetails(getContext(), request)
                .toObservable()
                .blockingFirst();
    }

    private ObservableSource handleNetworkResponse(SessionAction.Builder builder, Pair pair) throws Exception {
        Response response = (Response) pair.second;
        int statusCode = response.code();
        // An OkHttp body can be read only once, so the string is kept and reused for both the
        // report and the JSON parse.
        String responseString = response.body().string();
        // A session action is built and stored for every response before the status is checked, so
        // failures are reported as well.
        builder.addTimestamp("apiEndTime", networkTime.getCurrentTimeFromNetwork())
                .addExtraAction("apiHttpStatus", String.valueOf(statusCode));
        SessionAction sessionAction = GenerateRemReport.buildApiResponseBody(builder,
                responseString, (String) pair.first,
                networkTime.getCurrentTimeFromNetwork());
        sessionActions.add(sessionAction);
        GenerateRemReport.addSessionAction(context, sessionAction);
        // Only 200 counts as success. Any other status, including other 2xx codes, becomes a
        // service exception looked up by that status code.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            NetworkDetails networkDetailsResult = NetworkDetails.fromJson(responseString);
            prefs.store("com.valsaro.datsdk_setNetworkDetails", true);
            Timber.d("NetworkDetails result %s", networkDetailsResult.toString());
            return Observable.just(networkDetailsResult);
        } else {
            return Observable.error(ExceptionHandler.getInstance().getServiceException(ExceptionCode.get(String.valueOf(statusCode)), response.message()));
        }
    }

    /**
     * Emits exactly one request and then completes, so the downstream map runs once. The start
     * time is stamped before the key is encoded, so the measured span includes that work.
     */
    private void emitNetworkDetailsRequest(SessionAction.Builder builder, ObservableEmitter emitter) throws Exception {
        builder.addExtraAction("apiRoute", EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(getEnvironment(), "API_DAT_ENRICHMENT"))
                .addExtraAction("apiProvider", "dat")
                .addTimestamp("apiStartTime", networkTime.getCurrentTimeFromNetwork());
        NetworkDetailsRequest networkDetailsRequest = new NetworkDetailsRequest();
        networkDetailsRequest.setTransId(getTransId());
        networkDetailsRequest.setPublicKey(KeyAgentImpl.getInstance().encodeDHPublicKey("NODE_JS_COMPATIBLE"));
        emitter.onNext(networkDetailsRequest);
        emitter.onComplete();
    }

    public Observable<NetworkDetails> fetchNetworkDetails() {
        // One builder is shared by the request and response steps, so the start and end timestamps
        // land in the same session action. It is made once per fetchNetworkDetails call, so
        // subscribing twice to the returned observable reuses it.
        SessionAction.Builder builder = new SessionAction.Builder();
        return Observable.<NetworkDetailsRequest>create(emitter -> emitNetworkDetailsRequest(builder, emitter))
                .map(networkDetailsRequest -> requestNetworkDetails(networkDetailsRequest))
                .flatMap(pair -> handleNetworkResponse(builder, pair));
    }

    public void startEnrichmentWorker() throws ASDKException {
        // The started flag makes scheduling happen at most once per prefs store; after the first
        // call this method does nothing.
        if (!prefs.getBoolean("com.valsaro.datsdk_EnrichedToken.started")) {
            Data inputData = new Data.Builder()
                    .putString("client_id", getClientId())
                    .putString("trans_id", getTransId())
                    .putString("environment_id", getEnvironment())
                    .build();
            WifiWorker.init(getContext(), ENRICHMENT_TOKEN_WORKER, EnrichmentDatRxWorker.class, inputData);
            prefs.store("com.valsaro.datsdk_EnrichedToken.started", true);
        }
    }

    @Override
    public Observable<String> requestDatToken() {
        // Both checks must pass. Otherwise the result is an immediate NO_LTE_NETWORK error and no
        // network call is made.
        if (DatUtils.getActiveTMobileNetwork(getContext())
                && DatUtils.checkMobileNetworkStatus(getContext())) {
            return fetchNetworkDetails()
                    .flatMap(new Function<NetworkDetails, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(NetworkDetails networkDetails) {
                            // The NetworkDetails value is ignored; its arrival only gates the base
                            // class token request.
                            return EnrichedDatHelper.super.requestDatToken();
                        }
                    })
                    .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                        @Override
                        public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                            // A duplicate operation completes empty instead of failing, while
                            // every other error is passed on unchanged.
                            if (throwable instanceof DuplicateNetworkOperationException) {
                                return Observable.empty();
                            }
                            return Observable.error(throwable);
                        }
                    });
        } else {
            return Observable.error(ExceptionHandler.getInstance()
                    .getCustomException(ExceptionCode.NO_LTE_NETWORK, ExceptionCode.NO_LTE_NETWORK.error_description));
        }
    }

    public String fetchEnrichedDatToken() throws ASDKException {
        return getStoredDat();
    }

    public Observable<DatResponse> fetchEnrichedDatResponse() {
        return fetchDatResponse();
    }

    @Override
    public String getDatCallActionPerformed() {
        return "EDAT: MAKE V2 CALL";
    }

    @Override
    public String getDatPrefsKey() {
        // SimStateReceiver empties this same key when the line number changes.
        return "com.valsaro.datsdk_EnrichedToken";
    }

    @Override
    public int getDatType() {
        // Matches the type-2 branch DatRefreshWorker uses to pick the enriched stream.
        return 2;
    }

    @Override
    public String getInitRegActionPerformed() {
        return "EDAT: INIT REGISTRATION";
    }

    @Override
    public String getStartActionPerformed() {
        return "EDAT: GET EDAT TOKEN";
    }

}
