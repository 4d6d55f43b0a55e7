package app.login.auth;

import k.b.v0.a;

/**
 * Class to hide loading indicator
 */
public final class HideLoadingAction implements a {
    /**
     * Only clears the loading flag of the view model fixed at construction.
     */
    public final LoginViewModel viewModel;

    public HideLoadingAction(final LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        viewModel.setIsLoding(false);
    }
}
