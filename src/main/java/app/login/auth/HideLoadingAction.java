/*
 * RxJava Action that turns the view model's loading flag off by calling setIsLoding(false), usable
 * wherever an Action is accepted, such as doFinally.
 */
package app.login.auth;

import io.reactivex.functions.Action;

/**
 * Class to hide loading indicator
 */
public final class HideLoadingAction implements Action {
    public final LoginViewModel viewModel;

    public HideLoadingAction(final LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        viewModel.setIsLoding(false);
    }
}
