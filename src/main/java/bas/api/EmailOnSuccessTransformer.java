/*
 * Optionally adds a follow-up email to deregister's response stream. It stores the values the
 * email needs in package-visible fields that SendEmailMapper reads directly. When bioChange is
 * false, the stream passes through untouched.
 */
package bas.api;

import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.ras.model.UserInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import app.session.model.SessionActionResponse;

public class EmailOnSuccessTransformer implements ObservableTransformer<SessionActionResponse, SessionActionResponse> {
    final BasAuthManager authManager;
    final boolean bioChange;
    final UserInfo userInfo;
    final String uuid;
    final String authorization;
    final TemplateId templateId;

    EmailOnSuccessTransformer(final BasAuthManager authManager,
                              boolean bioChange, TemplateId templateId, String authotization, String uuid, UserInfo userInfo
    ) {
        this.authManager = authManager;
        this.bioChange = bioChange;
        this.templateId = templateId;
        this.authorization = authotization;
        this.uuid = uuid;
        this.userInfo = userInfo;
    }


    @Override
    public ObservableSource<SessionActionResponse> apply(Observable<SessionActionResponse> r) {
        // Without bioChange, no email is sent and each response reaches the caller as soon as
        // deregister emits it.
        if (!bioChange) {
            return r;
        }
        // With bioChange, each response waits for the email result. A failed send becomes false,
        // so the response is still emitted.
        return r
                .flatMap(new SendEmailMapper(this));
    }
}
