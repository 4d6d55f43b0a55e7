/*
 * Finishes the plain authentication client step. On a reply it stamps apiEndTime on the mapper's
 * builder, builds the SessionAction, and appends it to the manager's list and to the report; the
 * reply itself is ignored.
 */
package bas.api;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.functions.Consumer;

class AuthStepSuccessHandler implements Consumer<String>
{
    private final AuthStepMapper mapper;

    AuthStepSuccessHandler(AuthStepMapper mapper)
    {
        this.mapper = mapper;
    }

    @Override
    public void accept(String s) throws Exception
    {
        // The stamp comes before build() so the recorded action holds the end time.
        mapper.builder.addTimestamp("apiEndTime", mapper.authManager.getNetworkTime().getCurrentTimeFromNetwork());
        SessionAction action = mapper.builder.build();
        BasAuthManager.getSessionActions( mapper.authManager).add(action);
        GenerateRemReport.addSessionAction(BasAuthManager.getContext( mapper.authManager), action);
    }
}
