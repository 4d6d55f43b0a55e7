package app.login.auth;

import android.content.Context;

import f.b.g0;
import f.u.a0;
import f.u.z;

public class AuthViewModelFactory implements a0.b {

    private Context context;
    private AuthService authService;
    private DatService datService;
    private LoginView loginView;

    public AuthViewModelFactory(Context context, AuthService authService, DatService datService, LoginView loginView) {
        this.context = context;
        this.authService = authService;
        this.datService = datService;
        this.loginView = loginView;
    }

    /**
     * Only LoginViewModel may be requested: modelClass is ignored, so any other type fails the
     * unchecked cast at the caller.
     */
    @SuppressWarnings("unchecked")
    @g0
    @Override
    public <T extends z> T create(@g0 Class<T> modelClass) {
        return (T) new LoginViewModel(context, authService, datService, loginView);
    }
}
