/*
 * Closes the SessionAction opened by AuthCodeStepMapper once the client replies. It stamps
 * apiEndTime, builds the action, and appends it to the manager's list and the report. The reply
 * string is not used.
 */
package bas.api;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.remmodule.GenerateRemReport;

import io.reactivex.functions.Consumer;

class AuthCodeStepSuccessHandler implements Consumer<String>
{
    private final AuthCodeStepMapper mapper;

    AuthCodeStepSuccessHandler( AuthCodeStepMapper mapper)
    {
        this.mapper = mapper;
    }

    @Override
    public void accept( String s) throws Exception
    {
        mapper.builder.addTimestamp( "apiEndTime", mapper.authManager.getNetworkTime().getCurrentTimeFromNetwork());
        // build() comes after the stamp so that the recorded action includes apiEndTime.
        SessionAction action = mapper.builder.build();
        BasAuthManager.getSessionActions( mapper.authManager).add( action);
        GenerateRemReport.addSessionAction( BasAuthManager.getContext( mapper.authManager), action);
    }
}
