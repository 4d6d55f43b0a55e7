/*
 * For each deregister response, sends the templateId email with the values held by its
 * EmailOnSuccessTransformer and the manager's application context. A send error becomes false
 * through FalseOnErrorMapper, and ReturnResponseMapper swaps each boolean back for the original
 * response.
 */
package bas.api;

import app.email.EmailServiceImpl;
import app.session.model.SessionActionResponse;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class SendEmailMapper implements Function<SessionActionResponse, ObservableSource<SessionActionResponse>> {
    private final EmailOnSuccessTransformer transformer;

    SendEmailMapper(EmailOnSuccessTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public ObservableSource<SessionActionResponse> apply(SessionActionResponse s) throws Exception {
        // The response is emitted once for each boolean that sendEmail's Observable emits, after
        // any error has been replaced by false.
        return EmailServiceImpl.getInstance().sendEmail(transformer.templateId, transformer.authorization, transformer.uuid, transformer.userInfo,
                BasAuthManager.getContext(transformer.authManager))
                .onErrorReturn(new FalseOnErrorMapper(this))
                .map(new ReturnResponseMapper(this, s));
    }
}
