/*
 * RxJava Action that turns the view model's loading flag off by calling setIsLoding(false), doing
 * the same thing as HideLoadingAction.
 */
package app.login.auth;

import io.reactivex.functions.Action;

/**
 * Class to hide loading indicator
 */
public final class HideLoadingTask implements Action {
    public final LoginViewModel viewModel;

    public HideLoadingTask(final LoginViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        viewModel.setIsLoding(false);
    }
}
