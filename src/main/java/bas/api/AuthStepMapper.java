/*
 * Turns the auth-init server body into the dorroTro client's reply for the authenticate flow.
 * apply stamps the shared builder, then defers the client call into an Observable. The success and
 * error handlers take this mapper, so they finish the same SessionAction that apply started.
 */
package bas.api;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

public class AuthStepMapper implements Function<String, ObservableSource<String>>
{
    final BasAuthManager authManager;

    AuthStepMapper(final BasAuthManager authManager, final SessionAction.Builder builder)
    {
        this.authManager = authManager;
        this.builder = builder;
    }

    final SessionAction.Builder builder;


    @Override
    public ObservableSource<String> apply( final String auth) throws Exception
    {
        // The tags go on before the Observable is returned, so actionStartTime always precedes the
        // end or error timestamp recorded by the handlers.
        builder.addExtraAction( "actionValue", "auth")
                .addTimestamp( "actionStartTime", authManager.getNetworkTime().getCurrentTimeFromNetwork())
                .addExtraAction( "actionName", "nok_nok_touchId");


        // The client call runs only when flatMap subscribes. A thrown ASDKException becomes
        // onError, which triggers AuthStepErrorHandler.
        return Observable.fromCallable( new Callable<String>()
                {
                    @Override
                    public String call() throws Exception
                    {
                        return BasAuthManager.createFidoMessageForInitStatic( authManager, auth);
                    }
                })
                .doOnNext( new AuthStepSuccessHandler( this))
                .doOnError( new AuthStepErrorHandler( this));
    }
}
