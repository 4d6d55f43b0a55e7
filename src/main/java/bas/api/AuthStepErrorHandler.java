/*
 * Records a failed client step for the plain authentication flow. The error goes into the builder
 * held by AuthStepMapper, and the built action is added to the manager's list and to the report.
 */
package bas.api;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.functions.Consumer;

class AuthStepErrorHandler implements Consumer<Throwable>
{
    private final AuthStepMapper mapper;

    AuthStepErrorHandler(AuthStepMapper mapper)
    {
        this.mapper = mapper;
    }

    @Override
    public void accept(Throwable throwable) throws Exception
    {
        // handleCheckedException must run before build(), otherwise the failure and its network
        // time are missing from the action.
        GenerateRemReport.handleCheckedException(mapper.builder, throwable, mapper.authManager.getNetworkTime().getCurrentTimeFromNetwork());
        SessionAction action = mapper.builder.build();
        BasAuthManager.getSessionActions( mapper.authManager).add(action);
        GenerateRemReport.addSessionAction(BasAuthManager.getContext( mapper.authManager), action);
    }
}
