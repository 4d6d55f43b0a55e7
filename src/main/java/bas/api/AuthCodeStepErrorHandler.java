/*
 * Records a failed auth-code client step. On error, it writes the failure into the builder held by
 * its AuthCodeStepMapper, builds the SessionAction, and appends it to the manager's list and to
 * the report.
 */
package bas.api;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.functions.Consumer;

class AuthCodeStepErrorHandler implements Consumer<Throwable>
{
    private final AuthCodeStepMapper mapper;

    AuthCodeStepErrorHandler( AuthCodeStepMapper mapper)
    {
        this.mapper = mapper;
    }

    @Override
    public void accept( Throwable throwable) throws Exception
    {
        // The error has to go into the builder before build(), or the recorded action would not
        // contain it.
        GenerateRemReport.handleCheckedException( mapper.builder, throwable, mapper.authManager.getNetworkTime().getCurrentTimeFromNetwork());
        SessionAction action = mapper.builder.build();
        BasAuthManager.getSessionActions( mapper.authManager).add( action);
        GenerateRemReport.addSessionAction( BasAuthManager.getContext( mapper.authManager), action);
    }
}
