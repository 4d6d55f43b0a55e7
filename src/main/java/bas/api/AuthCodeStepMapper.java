/*
 * Turns the auth-init server body into the dorroTro client's reply; authenticateWithAuthCode uses
 * it as a flatMap step. apply tags the builder first and then wraps the client call in an
 * Observable. Its success and error handlers read authManager and builder back from this mapper,
 * so they close the same SessionAction.
 */
package bas.api;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

class AuthCodeStepMapper implements Function<String, ObservableSource<String>> {
    final BasAuthManager authManager;

    AuthCodeStepMapper(final BasAuthManager authManager, final SessionAction.Builder builder) {
        this.authManager = authManager;
        this.builder = builder;
    }

    final SessionAction.Builder builder;


    @Override
    public ObservableSource<String> apply(final String regInitResponse) throws Exception {
        // These tags are added each time apply runs, before the client call, so actionStartTime
        // comes before the apiEndTime or error stamp.
        builder.addExtraAction("actionValue", "auth")
                .addTimestamp("actionStartTime", authManager.getNetworkTime().getCurrentTimeFromNetwork())
                .addExtraAction("actionName", "nok_nok_touchId");
        // fromCallable runs the client call only on subscription and turns a thrown ASDKException
        // into onError.
        return Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return BasAuthManager.createFidoMessageForInitStatic(authManager, regInitResponse);
                    }
                })
                .doOnNext(new AuthCodeStepSuccessHandler(this))
                .doOnError(new AuthCodeStepErrorHandler(this));
    }
}
