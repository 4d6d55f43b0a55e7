/*
 * Supplies LoginViewModel instances to the Android ViewModelProvider, handing each one the
 * context, auth service, DAT service and login view captured by the constructor.
 */
package app.login.auth;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

public class AuthViewModelFactory implements ViewModelProvider.Factory {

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

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The requested class is ignored, so asking this factory for any other ViewModel type
        // fails with a ClassCastException at the caller.
        return (T) new LoginViewModel(context, authService, datService, loginView);
    }
}
