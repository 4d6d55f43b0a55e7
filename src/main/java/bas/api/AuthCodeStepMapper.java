package bas.api;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Client step of authenticateWithAuthCode. regInitResponse holds the basAuthInit response. Stamps
 * the action start, gets the client's reply and records the step through the handlers.
 */
class AuthCodeStepMapper implements Function<String, ObservableSource<String>> {
    final BasAuthManager authManager;

    AuthCodeStepMapper(final BasAuthManager authManager, final SessionAction.Builder builder) {
        this.authManager = authManager;
        this.builder = builder;
    }

    final SessionAction.Builder builder;


    @Override
    public ObservableSource<String> apply(String regInitResponse) throws Exception {
        builder.addExtraAction("actionValue", "auth")
                .addTimestamp("actionStartTime", authManager.getNetworkTime().getCurrentTimeFromNetwork())
                .addExtraAction("actionName", "nok_nok_touchId");
        return Observable.just(BasAuthManager.createFidoMessageForInitStatic(authManager, regInitResponse))
                .doOnNext(new AuthCodeStepSuccessHandler(this))
                .doOnError(new AuthCodeStepErrorHandler(this));
    }
}
