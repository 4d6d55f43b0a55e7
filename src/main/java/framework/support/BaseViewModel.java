package framework.support;

import androidx.lifecycle.ViewModel;

/**
 * Base of the web-view helpers that the sign-up and fallback sign-in screens keep as their view
 * model (ViewModelProviders creates them, so they keep the screen's configuration changes).
 */
public class BaseViewModel extends ViewModel {
}
