package com.garletra.android.framework.service;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Holder for information about the registered authenticator's user interface
  */
public interface IAuthenticatorUIAdapter {

    /**
     * An instance of this class represents the UI to be displayed for a specific
     * authenticator in a specific context (state) of the framework
     */
    class GetUIOut {
        @Expose public String Title;
        @Expose public String Text;
        @Expose public boolean hasSettings;
        @Expose public String Icon;
    }

    /**
     * fetches UI compatible with the framework's context
     * @return object with information about the authenticator to be displayed
     */
    GetUIOut getUI();

    /**
     * fetches the authenticator's icon
     * @return graphical representation of the icon
     */
    Drawable getIcon();

    /**
     * fetches the unique identifier of the authenticator (AAID)
     * @return authenticator's AAID
     */
    String getId();

    /**
     * requests starting the authenticator's settings views
     * @param sessionId framework session identifier
     */
    void openSettings(String sessionId);

    /**
     * returns true if the authenticator has been registered with any entity
     * @return true if any entity has been registered
     */
    boolean isTokenRegistered();


    /**
     * returns true if the authenticator is enabled
     * @return true if enabled
     */
    boolean isEnabled();

    /**
     * enable or disable the authenticator
     * @param enable new state
     */
    void setEnabled(boolean enable);


    /**
     * helper class to fetch the adapters for all available authenticators
     */
    class Adapters {

        public static final String TAG = IAuthenticatorUIAdapter.class.getSimpleName();

        /**
         * retrieves a collection of all authenticators available in the framework
         * @return a collection of all the modalities supported
         */
        public static synchronized List<IAuthenticatorUIAdapter> getAll(Activity activity) {
            //  Add core modality adapters
            List<IAuthenticatorUIAdapter> adapters = new ArrayList<>();

            try {
                Class cls = Class.forName("com.garletra.android.framework.service.TokenManager");
                Method instanceMethod = cls.getDeclaredMethod("instance");

                Method method = cls.getDeclaredMethod("tokenUIAdapters", String.class);
                adapters.addAll((List<IAuthenticatorUIAdapter>)method.invoke(instanceMethod.invoke(null), ""));
            }catch (Exception e){
                Logger.e(TAG, "Failed to get the list of all authenticators.", e);
            }

            //  Add UAF modality adapters
            try {
                Class cls = Class.forName("com.dorrotro.android.uaf.framework.service.AuthenticatorManager");
                Method instanceMethod = cls.getDeclaredMethod("instance", Activity.class);

                Method method = cls.getDeclaredMethod("getAuthenticatorUIAdapters", String.class);
                adapters.addAll((List<IAuthenticatorUIAdapter>)method.invoke(instanceMethod.invoke(null, activity), ""));
            } catch (Exception e) {
                Logger.e(TAG, "Failed to get the list of all authenticators UAF", e);
            }

            return adapters;
        }

        /**
         * fetches the particular authenticator's adapter based on its aaid
         * @param aaid authenticator's aaid
         * @param activity current context
         * @return helper class object enabling access to its UI
         */
        public static IAuthenticatorUIAdapter getAuthenticator(String aaid, Activity activity) {
            List<IAuthenticatorUIAdapter> adapters = getAll(activity);

            for (IAuthenticatorUIAdapter it: adapters) {
                if (aaid.equals(it.getId())) {
                    return it;
                }
            }

            return null;
        }
    }
}
