/*
 * Runs a deregistration as a WorkManager job. It fetches a DAT token, resolves the user's UUID,
 * then calls basDeRegister with the stored user info and the job's email options. The services and
 * user info sit in static fields that the setters must fill before createWork runs, and every
 * worker instance shares them. Errors raised inside the stream become a work result.
 */
package com.valsaro.nalactivitysdk.controller.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import app.login.auth.AuthService;
import app.login.auth.DatService;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.ras.model.UserInfo;

import io.reactivex.Single;

public class DeRegisterWorker extends RxWorker {

    public static final String SEND_EMAIL = "SEND_EMAIL";
    public static final String EMAIL_TEMPLATE_ID = "EMAIL_TEMPLATE_ID";
    private static AuthService nalController;
    private static UserInfo userInfo;
    private static DatService nalControllerDat;

    public DeRegisterWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Only an ASDKException from the last lookup, the access token, reaches the caller. Other
     * exception types are not caught at any step.
     */
    private String fetchUuid(Context context) throws ASDKException {
        String uuidFromAuthCode = null;
        // Falls back to the current auth code, then to the current access token.
        try {
            uuidFromAuthCode = nalController.getUUID();
        } catch (ASDKException e) {
            try {
                uuidFromAuthCode = nalController.
                        getCurrentAuthCode(getApplicationContext()).getUuid();
            } catch (ASDKException ex) {
                uuidFromAuthCode = nalController.getCurrentAccessToken(
                        getApplicationContext()).getUuid();
            }
        }
        return uuidFromAuthCode;
    }

    /**
     * Any response from basDeRegister counts as success. An IllegalArgumentException or
     * NullPointerException in the stream gives failure, so WorkManager stops, and any other error
     * gives retry.
     */
    @NonNull
    @Override
    public Single<Result> createWork() {

        Data inputData = this.getInputData();
        // A missing SEND_EMAIL defaults to false, while a missing EMAIL_TEMPLATE_ID leaves the
        // string null when it reaches TemplateId.valueOf.
        boolean sendEmail = inputData.getBoolean(SEND_EMAIL, false);
        String emailTemplateId = inputData.getString(EMAIL_TEMPLATE_ID);

        // nalControllerDat is used while createWork builds the chain, so if it was never set the
        // NullPointerException is thrown from createWork and never reaches onErrorReturn. take(1)
        // keeps only the first token; if the chain ends with no item, Single.fromObservable
        // signals NoSuchElementException, which maps to retry.
        return Single.fromObservable(nalControllerDat
                .getEnrichmentOrLDat().take(1)
                .map(DatResponse::getDatToken)
                .doOnNext(dat -> timber.log.Timber.v("bioDeregister: dat: " + dat))
                .doOnError(throwable -> timber.log.Timber.v("bioDeregister: dat error: " + throwable))
                .flatMap(s -> {
                    // An ASDKException thrown here is allowed because RxJava's flatMap function
                    // may throw checked exceptions, and it reaches onErrorReturn as a retry.
                    String uuid = resolveUuid(DeRegisterWorker.this, getApplicationContext());
                    return getNalController().basDeRegister(s, getUserInfo(), uuid, sendEmail, TemplateId.valueOf(emailTemplateId));
                })
                .doOnNext(sessionActionResponse ->
                        timber.log.Timber.v("bioDeregister: deregister response: " + sessionActionResponse))
                .doOnError(throwable ->
                        timber.log.Timber.v("bioDeregister: deregister error: " + throwable))
        ).map(baseResponse -> Result.success())
                .onErrorReturn(throwable -> throwable instanceof IllegalArgumentException
                        || throwable instanceof NullPointerException ? Result.failure() : Result.retry());
    }

    public static String resolveUuid(DeRegisterWorker deRegisterWorker, Context context)
            throws ASDKException {
        return deRegisterWorker.fetchUuid(context);
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo userInfo) {
        DeRegisterWorker.userInfo = userInfo;
    }

    public static AuthService getNalController() {
        return nalController;
    }

    public static void setNalController(AuthService nalController) {
        DeRegisterWorker.nalController = nalController;
    }

    public static void setNalControllerDat(DatService nalControllerDat) {
        DeRegisterWorker.nalControllerDat = nalControllerDat;
    }
}
