/*
 * Builds PinViewModel instances for ViewModelProvider, passing on the context, push service and
 * oauth map given to the factory. The same map instance is handed over, so the defaults the view
 * model adds land in the caller's map.
 */
package app.bio.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.push.PushAuthApi;

import java.util.Map;

public class PushPinViewModelFactory implements ViewModelProvider.Factory {

    private PushAuthApi pushService;
    private Context context;
    private Map<String, String> oauthParams;

     public PushPinViewModelFactory(Context context, PushAuthApi pushService, Map<String,String> oauthParams) {
        this.context = context;
        this.pushService = pushService;
        this.oauthParams = oauthParams;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Always returns a PinViewModel, whatever modelClass asks for; the cast is unchecked, so
        // this factory should only be asked for PinViewModel.
        return (T) new PinViewModel(context, pushService, oauthParams);
    }
}
