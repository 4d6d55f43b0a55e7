/*
 * Ignores the email result, true or false, and returns the SessionActionResponse captured at
 * construction. The caller therefore gets the same deregister response whatever the email outcome.
 */
package bas.api;

import app.session.model.SessionActionResponse;

import io.reactivex.functions.Function;

class ReturnResponseMapper implements Function<Boolean, SessionActionResponse> {
    private final SendEmailMapper sendEmailMapper;

    public ReturnResponseMapper(SendEmailMapper sendEmailMapper, SessionActionResponse response) {
        this.sendEmailMapper = sendEmailMapper;
        this.response = response;
    }

    private final SessionActionResponse response;

    @Override
    public SessionActionResponse apply(Boolean aBoolean) throws Exception {
        return this.response;
    }
}
