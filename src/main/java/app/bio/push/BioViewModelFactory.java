package app.bio.push;

import android.app.Activity;

import f.b.g0;
import f.u.a0;
import f.u.z;

import app.push.PushAuthApi;

import java.util.Map;

public class BioViewModelFactory implements a0.b {

    private Map<String, String> oauthParams;
    private PushAuthApi bioAuthProvider;
    private Activity activity;

    public BioViewModelFactory(Activity activity, PushAuthApi bioAuthProvider, Map<String, String> oauthParams) {
        this.activity = activity;
        this.bioAuthProvider = bioAuthProvider;
        this.oauthParams = oauthParams;
    }

    @g0
    @Override
    public <T extends z> T create(@g0 Class<T> modelClass) {
        return (T) new BioPushViewModel(activity, bioAuthProvider, oauthParams);
    }
}
