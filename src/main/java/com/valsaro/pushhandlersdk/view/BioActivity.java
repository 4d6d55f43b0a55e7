/*
 * Screen that answers a push authentication request with a biometric check and shows the result.
 * onCreate binds the layout. readIntentExtras then reads the notification URL, authentication
 * order, 2FA flag and OAuth parameter map from the launching intent, sets the app language, builds
 * the BioPushViewModel and asks it to validate the request. observeBioResponse waits for the view
 * model's result, reports "approved", "cancelled" or "denied" back through it, and shows a success
 * or failure screen that closes itself after four seconds. screenState is shared by the result
 * observer and by onResume and onPause, which use it to choose the page name for analytics start
 * and stop events.
 */
package com.valsaro.pushhandlersdk.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AsdkLocale;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.pushhandlersdk.model.BioResponse;
import com.valsaro.ras.model.UserInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;

import analytics.event.EventFactory;
import app.resource.ResourceIds;
import push.databinding.ActivityPushBioBinding;
import app.push.PushService;
import app.bio.push.BioPushViewModel;
import app.bio.push.BioViewModelFactory;

import java.util.HashMap;
import java.util.Map;

public class BioActivity extends AppCompatActivity {

    /**
     * Bio view model.
     */
    private BioPushViewModel bioViewModel;

    /**
     * Binding.
     */
    private ActivityPushBioBinding binding;

    /**
     * Which screen is showing: 0 while waiting for the result, 1 after success, 2 after failure or
     * cancel. Only the observer in observeBioResponse changes it, and onResume and onPause read
     * it.
     */
    private int screenState = 0;
    /**
     * Notification url.
     */
    private String notificationUrl;
    /**
     * Authentication order.
     */
    private String[] authenticationOrder;
    /**
     * Oauth params.
     */
    private Map<String, String> oauthParams;

    /**
     * Read from the "2fa_flow" extra. It chooses the 2FA wording and the "redirect to home" toast
     * in showSuccess and showFailure.
     */
    private boolean twoFactorFlow;

    private UserInfo userInfo;

    /**
     * Finish the activity after delay.
     */
    private void finishActivity() {
        // The Handler is created on the main thread, where the LiveData observer runs, so run()
        // touches the views on the UI thread. The 4000 ms delay keeps the result visible for four
        // seconds before finish().
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.successIcon.setVisibility(View.GONE);
                binding.textPinInfoTitle.setText("");
                binding.textPinInfo.setText("");
                finish();
            }
        }, 4000);
    }

    /**
     * Success UX.
     *
     * @param is2FA 2FA authentication flag
     */
    private void showSuccess(boolean is2FA) {
        // The 2FA path reuses the PIN-confirmed message and adds a toast about returning home. The
        // plain path shows the biometric-confirmed text.
        if (is2FA) {
            binding.avatarLogo.setImageResource(ResourceIds.DrawableIds.join_dude_satisfied);
            binding.textPinInfo.setText(BioActivity.this.getString(ResourceIds.StringIds.pin_confirmed_text_msg));
            Toast.makeText(this, getString(ResourceIds.StringIds.redirect_to_home), Toast.LENGTH_SHORT).show();
        } else {
            binding.avatarLogo.setImageResource(ResourceIds.DrawableIds.user_satisfied_icon);
            binding.textPinInfo.setText(getString(ResourceIds.StringIds.bio_confirmed_msg));
        }
        binding.successIcon.setVisibility(View.VISIBLE);
        binding.successIcon.setImageResource(ResourceIds.DrawableIds.check);
        binding.textPinInfoTitle.setText(getString(ResourceIds.StringIds.bio_confirmed_title));

        // Ends the initial NativeBioPush page view and starts BioPushSuccess, matching what
        // onPause and onResume report once screenState is 1.
        EventFactory.pageViewStop("True Native", "NativeBioPush")
                .componentId(getClass().getName()).build();
        EventFactory.pageViewStart("True Native", "BioPushSuccess")
                .componentId(getClass().getName()).build();
        EventFactory.pageViewAdobe("True Native", "BioPushSuccess")
                .componentId(getClass().getName()).build();
        finishActivity();
    }

    /**
     * Failure UX.
     *
     * @param is2FA 2FA authentication flag
     */
    private void showFailure(boolean is2FA) {
        binding.avatarLogo.setImageResource(ResourceIds.DrawableIds.ic_pin_oops);
        binding.successIcon.setVisibility(View.VISIBLE);
        binding.successIcon.setImageResource(ResourceIds.DrawableIds.ic_cancel);
        binding.textPinInfoTitle.setText(getString(ResourceIds.StringIds.bio_failure_title));

        if (is2FA) {
            binding.textPinInfo.setText(getString(ResourceIds.StringIds.bio_failure_msg_2FA));
            Toast.makeText(this, getString(ResourceIds.StringIds.redirect_to_home), Toast.LENGTH_SHORT).show();
        } else {
            binding.textPinInfo.setText(getString(ResourceIds.StringIds.bio_failure_msg));
        }

        // Ends the initial page view and starts BioPushFailure, the name onPause and onResume use
        // while screenState is 2.
        EventFactory.pageViewStop("True Native", "NativeBioPush")
                .componentId(getClass().getName()).build();
        EventFactory.pageViewStart("True Native", "BioPushFailure")
                .componentId(getClass().getName()).build();
        EventFactory.pageViewAdobe("True Native", "BioPushFailure")
                .componentId(getClass().getName()).build();
        finishActivity();
    }


    /**
     * Read intent extras.
     *
     * @throws ASDKException
     */
    private void readIntentExtras() throws ASDKException {
        final Bundle extras = getIntent().getExtras();
        // All setup, including creating the view model and sending the validation request, happens
        // only when the intent carries extras.
        if (extras != null) {
            notificationUrl = extras.getString("notification_url");
            authenticationOrder = extras.getStringArray("notification_authentication_order");
            twoFactorFlow = extras.getBoolean("2fa_flow");
            // containsKey is called on this map on the next lines, so the "oauthParam" extra must
            // be present.
            oauthParams = (HashMap<String, String>) extras.getSerializable("oauthParam");
            AppLocale locale;
            // A value of "en" selects English, and any other value under the key selects Spanish,
            // so "fr" also gives Spanish. Without the key the stored runtime language is kept.
            // Either way, resources are refreshed below from RunTimeVariables.
            if (oauthParams.containsKey("language")) {
                if ("en".equals(oauthParams.get("language"))) {
                    locale = AppLocale.ENGLISH;
                } else {
                    locale = AppLocale.SPANISH;
                }
                RunTimeVariables.getInstance().setLanguage(locale.getId());
            }
            AsdkLocale asdkLocale = new AsdkLocale();
            asdkLocale.updateAppResources(this, AppLocale.getLanguage(RunTimeVariables.getInstance().getLanguage()));
            // ViewModelProviders.of returns the view model already held for this activity if one
            // exists. Because of that, the factory, with this activity, a new PushService and the
            // OAuth map, is only used the first time.
            BioViewModelFactory bioViewModelFactory = new BioViewModelFactory(this, new PushService(this), oauthParams);
            bioViewModel = ViewModelProviders.of(this, bioViewModelFactory).get(BioPushViewModel.class);
            bioViewModel.setDeepLinkUrl(notificationUrl);
            // Making the activity the lifecycle owner lets LiveData-backed bindings in the layout
            // update. executePendingBindings applies them at once rather than on the next frame.
            binding.setBioViewModel(bioViewModel);
            binding.setLifecycleOwner(this);
            binding.executePendingBindings();

            // Records the notification click with its title and body extras. The destination is
            // the first entry of the authentication order, so that array needs at least one
            // element.
            EventFactory.notificationClickEvent(extras.getString("notification_title")).notificationBody(extras.getString("notification_body")).notificationDestination(authenticationOrder[0]).build();
            // The result does not come back here. It arrives later through getSuccessBioResponse,
            // which observeBioResponse listens to.
            bioViewModel.validatePushRequest(notificationUrl, authenticationOrder);
        }
    }

    /**
     * Must run after readIntentExtras, which assigns bioViewModel. A status equal to "success" in
     * any case gives state 1 and "approved". A status containing "CANCELED", checked
     * case-sensitively, gives "cancelled". Anything else gives "denied". For example, "SUCCESS"
     * approves, "USER_CANCELED" cancels, and "FAILED" or "canceled" deny.
     */
    private void observeBioResponse() {
        bioViewModel.getSuccessBioResponse().observe(this, new Observer<BioResponse>() {
            @Override
            public void onChanged(BioResponse bioResponse) {
                if (bioResponse.getStatus().equalsIgnoreCase("success")) {
                    // screenState is set before the UI change so a pause during the four-second
                    // delay stops the BioPushSuccess page view rather than the initial one.
                    screenState = 1;
                    bioViewModel.updatePushStatus("approved");
                    showSuccess(twoFactorFlow);
                } else if (bioResponse.getStatus().contains("CANCELED")) {
                    screenState = 2;
                    bioViewModel.updatePushStatus("cancelled");
                    showFailure(twoFactorFlow);
                } else {
                    screenState = 2;
                    bioViewModel.updatePushStatus("denied");
                    showFailure(twoFactorFlow);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before readIntentExtras, which puts the view model into it.
        binding = DataBindingUtil.setContentView(this, ResourceIds.LayoutIds.activity_push_bio);


        try {
            readIntentExtras();
            observeBioResponse();

        } catch (ASDKException ex) {
            // An ASDKException during setup is only logged. The activity stays open, and
            // observeBioResponse is skipped because it comes after the throwing call.
            timber.log.Timber.e(ex);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the page-view event for the screen currently shown, so coming back to the
        // activity after a result reports BioPushSuccess or BioPushFailure instead of
        // NativeBioPush.
        switch (screenState) {
            case 0:
                EventFactory.pageViewStart("True Native", "NativeBioPush")
                        .componentId(getClass().getName()).build();
                EventFactory.pageViewAdobe("True Native", "NativeBioPush")
                        .componentId(getClass().getName()).build();
                break;
            case 1:
                EventFactory.pageViewStart("True Native", "BioPushSuccess")
                        .componentId(getClass().getName()).build();
                EventFactory.pageViewAdobe("True Native", "BioPushSuccess")
                        .componentId(getClass().getName()).build();
                break;
            case 2:
                EventFactory.pageViewStart("True Native", "BioPushFailure")
                        .componentId(getClass().getName()).build();
                EventFactory.pageViewAdobe("True Native", "BioPushFailure")
                        .componentId(getClass().getName()).build();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the page view that onResume, showSuccess or showFailure started for the current
        // screenState.
        switch (screenState) {
            case 0:
                EventFactory.pageViewStop("True Native", "NativeBioPush")
                        .componentId(getClass().getName()).build();
                break;
            case 1:
                EventFactory.pageViewStop("True Native", "BioPushSuccess")
                        .componentId(getClass().getName()).build();
                break;
            case 2:
                EventFactory.pageViewStop("True Native", "BioPushFailure")
                        .componentId(getClass().getName()).build();
                break;
            default:
                break;
        }
    }
}
