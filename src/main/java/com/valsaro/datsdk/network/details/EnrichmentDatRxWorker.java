/*
 * Turns a worker's input data into an enriched DAT token, delivered through the Single that
 * doTheWork returns. The input strings build a DatSdkAgent. The agent's enriched-token stream
 * supplies one DatResponse, and that response's token becomes the worker's output data. Any error
 * in the chain ends as a failed result, not as an exception.
 */
package com.valsaro.datsdk.network.details;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.datsdk.network.RanRxWorker;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import timber.log.Timber;

public class EnrichmentDatRxWorker extends RanRxWorker {

    /**
     * Output key under which a successful run stores the token from the first DatResponse.
     */
    public static final String ENRICHMENT_DAT_TOKEN_OUTPUT = "enrichment_dat_token";

    /**
     * Input keys read in doTheWork. Data.getString returns null for a key that was never set, and
     * that null goes straight into the builder.
     */
    public static final String TRANS_ID_INPUT = "trans_id";

    public static final String ENVIRONMENT_INPUT = "environment_id";

    public static final String CLIENT_ID_INPUT = "client_id";

    public EnrichmentDatRxWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Single<ListenableWorker.Result> doTheWork() {
        return Single.
                create(new SingleOnSubscribe<DatSdkAgent>() {
                    @Override
                    public void subscribe(SingleEmitter<DatSdkAgent> emitter) throws Exception {
                        // The agent is built inside the create callback, so an exception from the
                        // builder becomes an error in the chain, and onErrorReturn turns it into
                        // failure.
                        final Data data = getInputData();
                        emitter.onSuccess(new DatSdkAgentImpl.DatAgentBuilder().
                                setContext(getApplicationContext()).
                                setTransId(data.getString(TRANS_ID_INPUT)).
                                setClientId(data.getString(CLIENT_ID_INPUT)).
                                setEnvironment(data.getString(ENVIRONMENT_INPUT)).
                                build());
                    }
                }).
                flatMap(new Function<DatSdkAgent, SingleSource<DatResponse>>() {
                    @Override
                    public SingleSource<DatResponse> apply(DatSdkAgent datSdkAgent) throws Exception {
                        // take(1) keeps only the first emission, so Single.fromObservable gets at
                        // most one item. If the stream completes without emitting, fromObservable
                        // signals NoSuchElementException and the run fails.
                        return Single.fromObservable(datSdkAgent.getEnrichedDat().take(1));
                    }
                }).
                map(new Function<DatResponse, ListenableWorker.Result>() {
                    @Override
                    public ListenableWorker.Result apply(DatResponse datResponse) throws Exception {
                        return ListenableWorker.Result.
                                success(new Data.Builder().putString(ENRICHMENT_DAT_TOKEN_OUTPUT, datResponse.getDatToken()).build());
                    }
                }).onErrorReturn(new Function<Throwable, ListenableWorker.Result>() {
                    @Override
                    public ListenableWorker.Result apply(Throwable throwable) throws Exception {
                        // The error is logged and replaced by Result.failure, so no exception
                        // leaves the worker and no retry is requested.
                        Timber.e(throwable, "error getting the enrichment dat token...");
                        return ListenableWorker.Result.failure();
                    }
                });
    }
}
