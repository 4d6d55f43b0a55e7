/*
 * Supplies BioPushViewModel instances to ViewModelProvider, keeping the activity, push client and
 * OAuth parameters that its constructor requires.
 */
package app.bio.push;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

import app.push.PushAuthApi;

import java.util.Map;

public class BioViewModelFactory implements ViewModelProvider.Factory {

    private Map<String, String> oauthParams;
    private PushAuthApi bioAuthProvider;
    private Activity activity;

    public BioViewModelFactory(Activity activity, PushAuthApi bioAuthProvider, Map<String, String> oauthParams) {
        this.activity = activity;
        this.bioAuthProvider = bioAuthProvider;
        this.oauthParams = oauthParams;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Ignores modelClass and always builds a new BioPushViewModel from the stored values.
        return (T) new BioPushViewModel(activity, bioAuthProvider, oauthParams);
    }
}
