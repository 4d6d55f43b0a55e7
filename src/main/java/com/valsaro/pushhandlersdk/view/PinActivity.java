/*
 * Screen where the user types a PIN to answer a push authentication request. onCreate binds the
 * layout. readIntentExtras then reads the notification URL, authentication order and OAuth map,
 * sets the app language, creates the PinViewModel and asks it to validate the request.
 * setUpListeners connects the PIN field and buttons to the view model, and observeViewModel reacts
 * to its error, success and failure LiveData. A result, or the Cancel button, sets screenState to
 * 1 or 2, hides the input views and closes the activity four seconds later. The observed success
 * and failure results also report the push status back through the view model. onResume and
 * onPause read screenState to start and stop the matching page-view analytics event, while the
 * click, back-key and focus handlers move margins around the on-screen keyboard.
 */
package com.valsaro.pushhandlersdk.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AsdkLocale;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.pushhandlersdk.model.PinResponse;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;

import analytics.event.EventFactory;
import app.resource.ResourceIds;
import push.databinding.ActivityPushPinBinding;
import app.push.PushService;
import app.bio.push.PinViewModel;
import app.bio.push.PushPinViewModelFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides an UI to authenticate the user to get authorized.
 */

public class PinActivity extends AppCompatActivity implements View.OnFocusChangeListener {

    private PinViewModel viewModel;
    private ActivityPushPinBinding binding;
    /**
     * Message of the most recent error dialog, set in showErrorDialog.
     */
    private String errorMessage;
    private String notificationUrl;
    private String[] authenticationOrder;
    private Map<String, String> oauthParams;
    /**
     * 0 while the PIN form is shown, 1 after success, 2 after failure or cancel. onResume and
     * onPause choose the analytics page name from it.
     */
    private int screenState = 0;

    /**
     * Shared by both result screens. It removes the input controls and makes the root view
     * non-clickable, so its click listener no longer hides the keyboard or resets margins, then
     * schedules the delayed finish.
     */
    private void hideViews() {
        binding.pinDescriptionText.setVisibility(View.GONE);
        binding.cancelBtn.setVisibility(View.GONE);
        binding.verifyPinBtn.setVisibility(View.GONE);
        binding.pinLayout.setVisibility(View.GONE);
        binding.userPin.setVisibility(View.GONE);
        binding.rootView.setClickable(false);
        finishActivity();
    }

    /**
     * Finish the activity after delay.
     */
    private void finishActivity() {
        // The Handler is created on the main thread, so run() updates the views on the UI thread.
        // After 4000 ms it clears the result texts and icons and finishes the activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.userIcon.setVisibility(View.GONE);
                binding.pinCancelIcon.setVisibility(View.GONE);
                binding.textPinInfoTitle.setText("");
                binding.textPinInfo.setText("");
                finish();
            }
        }, 4000);
    }

    private void showSuccess() {
        // screenState is set first so that any later onPause or onResume reports NativePinSuccess.
        screenState = 1;
        binding.userIcon.setImageResource(ResourceIds.DrawableIds.ic_user_smile);
        binding.pinCancelIcon.setImageResource(ResourceIds.DrawableIds.check);
        binding.pinCancelIcon.setVisibility(View.VISIBLE);
        binding.pinCancelIcon.setClickable(false);
        // setText with a resource id resolves the text from resources that readIntentExtras
        // already switched to the chosen language.
        binding.textPinInfo.setText(ResourceIds.StringIds.pin_confirmed_text_msg);
        binding.textPinInfoTitle.setText(ResourceIds.StringIds.pin_confirmed_text);
        hideViews();

        // Ends the NativePin page view, records a fetch of the success page with code 200, then
        // starts the NativePinSuccess page view.
        EventFactory.pageViewStop("True Native", "NativePin")
                .componentId(getClass().getName()).build();
        EventFactory.pageFetchStart("NativePinSuccess", "True Native")
                .componentId(getClass().getName()).build();
        EventFactory.pageFetchStop("NativePinSuccess", 200,
                "Success").componentId(getClass().getName()).build();
        EventFactory.pageViewStart("True Native", "NativePinSuccess")
                .componentId(getClass().getName()).build();
        EventFactory.pageViewAdobe("True Native", "NativePinSuccess")
                .componentId(getClass().getName()).build();
    }

    /**
     * Read intent extras.
     *
     * @throws ASDKException
     */
    private void readIntentExtras() throws ASDKException {
        // Recorded before the extras are read, so the launch is logged even when the intent has
        // none. onDestroy logs the matching destroy event.
        EventFactory.activityLaunch(PinActivity.class.getSimpleName())
                .componentId(getClass().getName()).build();
        final Bundle extras = getIntent().getExtras();

        // Only the field reads, locale and click event depend on extras. The view model below is
        // created either way, and without extras it receives null URL, order and OAuth map.
        if (extras != null) {
            notificationUrl = extras.getString("notification_url");
            authenticationOrder = extras.getStringArray("notification_authentication_order");
            // The next line calls containsKey on this map, so the "oauthParam" extra must be
            // present whenever extras exist.
            oauthParams = (HashMap<String, String>) extras.getSerializable("oauthParam");

            AppLocale locale;
            // "en" selects English, and any other value, such as "es" or "de", selects Spanish.
            // Without the key the stored runtime language is kept, and resources are refreshed
            // from it either way.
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
            // The destination is the first element of the authentication order, so the array must
            // contain at least one entry.
            EventFactory.notificationClickEvent(extras.getString("notification_title"))
                    .notificationBody(extras.getString("notification_body"))
                    .notificationDestination(authenticationOrder[0]).build();
        }

        // The factory gets the application context, while PushService is given the activity
        // itself. ViewModelProviders reuses an existing PinViewModel for this activity if there is
        // one.
        PushPinViewModelFactory pinViewModelFactory = new PushPinViewModelFactory(getApplicationContext(), new PushService(this), oauthParams);
        viewModel = ViewModelProviders.of(this, pinViewModelFactory).get(PinViewModel.class);
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);
        binding.executePendingBindings();

        // The deep-link URL is stored before validation starts. The outcome returns later through
        // the LiveData observed in observeViewModel.
        viewModel.setDeepLinkUrl(notificationUrl);
        viewModel.validatePushRequest(notificationUrl, authenticationOrder);
    }

    private void setUpListeners() {

        // Sets keyboard listener in PIN edit text.
        binding.userPin.setKeyImeChangeListener(new PinEditText.KeyImeListener() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {

                // When the PIN field reports the back key from the keyboard, the layout returns to
                // its keyboard-closed look: the avatar is visible again, the bottom margins drop
                // to 0 and focus leaves the field.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    binding.userIcon.setVisibility(View.VISIBLE);
                    applyMargins(binding.tmoImage, 0, 35, 0, 0);
                    applyMargins(binding.textPinInfo, 0, 10, 0, 0);
                    binding.userPin.clearFocus();

                }
            }
        });

        binding.userPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The verify button is enabled only at six or more characters. "12345" (length 5)
                // keeps it grey and disabled, while "123456" enables it. Deleting back to five
                // characters disables it again.
                if (editable.toString().length() > 5) {
                    binding.verifyPinBtn.setEnabled(true);
                    binding.verifyPinBtn.setBackgroundResource(ResourceIds.ColorIds.verify_pin);
                    binding.verifyPinBtn.setTextColor(getResources().getColor(ResourceIds.ColorIds.white));
                } else {
                    binding.verifyPinBtn.setEnabled(false);
                    binding.verifyPinBtn.setBackgroundResource(ResourceIds.ColorIds.verify_pin_grey);
                    binding.verifyPinBtn.setTextColor(getResources().getColor(ResourceIds.ColorIds.pin_validation));
                }
            }
        });


        binding.userPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the keyboard submits the PIN the same way the verify button
                // does. Returning true consumes the action, and any other action returns false and
                // is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        viewModel.validatePin(binding.userPin.getText().toString());
                    } catch (ASDKException ex) {
                        ex.printStackTrace();
                    }
                    binding.userPin.clearFocus();
                    return true;
                }
                return false;
            }
        });

        binding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventFactory.buttonClickEvent("Cancel", "page", "NativePin").build();
                // Cancel clears the typed PIN and shows the failure screen directly. Unlike the
                // failure observer, it does not call updatePushStatus.
                binding.userPin.getText().clear();
                displayOopsPage();
            }
        });

        binding.verifyPinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EventFactory.buttonClickEvent("VerifyMyPin", "page", "NativePin")
                            .componentId(getClass().getName()).build();
                    // An ASDKException from validatePin is only printed. Success or failure is
                    // reported later through the observed LiveData, not by this call.
                    viewModel.validatePin(binding.userPin.getText().toString());
                } catch (ASDKException ex) {
                    ex.printStackTrace();
                }
            }
        });

        binding.userPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field hides the avatar and adds bottom margins of 50 dp and 20 dp so
                // the content sits above the keyboard.
                binding.userPin.requestFocus();
                binding.userIcon.setVisibility(View.GONE);
                applyMargins(binding.tmoImage, 0, 35, 0, 50);
                applyMargins(binding.textPinInfo, 0, 10, 0, 20);
            }
        });

        binding.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background closes the keyboard and restores the keyboard-closed
                // layout with 16 dp side margins on the info text. hideViews later disables this
                // by making the root non-clickable.
                hideSoftKeyboard(v);
                binding.userIcon.setVisibility(View.VISIBLE);
                applyMargins(binding.tmoImage, 0, 35, 0, 0);
                applyMargins(binding.textPinInfo, 16, 10, 16, 0);
                binding.userPin.clearFocus();
            }
        });
    }

    /**
     * Must run after readIntentExtras has created viewModel. Each observer is tied to this
     * activity's lifecycle, so updates arrive only while it is at least started.
     */
    private void observeViewModel() {

        // Listens to PIN error dialog.
        viewModel.dialogErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String pinResponse) {
                Log.i("dialogErrorMessage", pinResponse);
                // The code passed to showErrorDialog is either a known error key or text shown to
                // the user as-is.
                showErrorDialog(pinResponse);
            }
        });

        // Listens to PIN Success UX.
        viewModel.getSuccessPinResponse().observe(this, new Observer<PinResponse>() {
            @Override
            public void onChanged(PinResponse pinResponse) {
                // The success screen is drawn first, then the view model is told to report
                // "approved".
                showSuccess();
                viewModel.updatePushStatus("approved");
            }
        });

        // Listens to PIN Failure UX.
        viewModel.getFailurePinResponse().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean pinResponse) {
                // The Boolean value is not inspected: any emission shows the failure screen and
                // reports "denied".
                displayOopsPage();
                viewModel.updatePushStatus("denied");
            }
        });
    }


    private void applyMargins(View v, int leftDp, int topDp, int rightDp, int bottomDp) {
        // Only views whose layout params support margins are changed, and others are left as they
        // are. The four values are in dp and converted to pixels by setViewMargins.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

            setViewMargins(this, p, leftDp, topDp, rightDp, bottomDp, v);
        }
    }

    private void showErrorDialog(String errorMessageType) {

        // The key "invalid_request" maps to the localized incorrect-PIN text, and any other value
        // is shown exactly as received.
        if (errorMessageType.equals("invalid_request")) {
            errorMessage = getString(ResourceIds.StringIds.incorrect_pin_two_times);
        } else {
            errorMessage = errorMessageType;
        }

        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage(errorMessage)
                .setPositiveButton(ResourceIds.StringIds.btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                    // The alert-click event always records the incorrect-PIN text,
                                    // whatever message the dialog actually displayed.
                                    EventFactory.alertClickEvent(getString(ResourceIds.StringIds.incorrect_pin_two_times), "Ok", "page", "NativePin").build();

                                }
                            }
                        }).create();
        dialog.show();

        // The alert-view event carries the message actually shown, with an empty title, and is
        // tagged with the NativePin page.
        EventFactory.alertView("")
                .alertMessage(errorMessage)
                .setAlertTitle("")
                .setPageId("NativePin")
                .build();
    }

    /**
     * Displays failure UX when pin is denied.
     */
    public void displayOopsPage() {
        // screenState is set first so a later onPause or onResume reports NativePinFailure. The
        // Cancel button reaches this method too.
        screenState = 2;
        binding.userIcon.setImageResource(ResourceIds.DrawableIds.ic_pin_oops);
        binding.pinCancelIcon.setVisibility(View.VISIBLE);
        binding.textPinInfo.setText(ResourceIds.StringIds.pin_oops_error_text);
        binding.textPinInfoTitle.setText(ResourceIds.StringIds.pin_oops_text);
        hideViews();

        EventFactory.pageViewStop("True Native", "NativePin")
                .componentId(getClass().getName()).build();
        EventFactory.pageViewStart("True Native", "NativePinFailure")
                .componentId(getClass().getName()).build();
        EventFactory.pageViewAdobe("True Native", "NativePinFailure")
                .componentId(getClass().getName()).build();
    }

    /**
     * Hide the virtual keyboard.
     *
     * @param view contains the keyboard
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the window token of the given view. The flags value 0 applies no special hide
        // conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreate(@io.reactivex.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before readIntentExtras stores the view model in it.
        // setUpListeners and observeViewModel then depend on both.
        binding = DataBindingUtil.setContentView(this, ResourceIds.LayoutIds.activity_push_pin);
        try {
            readIntentExtras();
            setUpListeners();
            observeViewModel();

        } catch (ASDKException ex) {
            // An ASDKException during setup is only logged. Any setup calls after the one that
            // threw, such as the listeners and observers, are not made.
            timber.log.Timber.e(ex);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventFactory.activityDestroy(PinActivity.class.getSimpleName())
                .componentId(getClass().getName()).build();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        // Focus moves the PIN layout up by hiding the avatar and adding bottom margins. Losing
        // focus restores the avatar and sets the bottom margins back to 0.
        if (hasFocus) {
            binding.userIcon.setVisibility(View.GONE);
            applyMargins(binding.tmoImage, 0, 35, 0, 50);
            applyMargins(binding.textPinInfo, 16, 10, 16, 20);

        } else {
            binding.userIcon.setVisibility(View.VISIBLE);
            applyMargins(binding.tmoImage, 0, 35, 0, 0);
            applyMargins(binding.textPinInfo, 16, 10, 16, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the page-view event for the screen currently shown, so a return after a result
        // reports the success or failure page rather than NativePin.
        switch (screenState) {
            case 0:
                EventFactory.pageViewStart("True Native", "NativePin")
                        .componentId(getClass().getName()).build();
                EventFactory.pageViewAdobe("True Native", "NativePin")
                        .componentId(getClass().getName()).build();
                break;
            case 1:
                EventFactory.pageViewStart("True Native", "NativePinSuccess")
                        .componentId(getClass().getName()).build();
                EventFactory.pageViewAdobe("True Native", "NativePinSuccess")
                        .componentId(getClass().getName()).build();
                break;
            case 2:
                EventFactory.pageViewStart("True Native", "NativePinFailure")
                        .componentId(getClass().getName()).build();
                EventFactory.pageViewAdobe("True Native", "NativePinFailure")
                        .componentId(getClass().getName()).build();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the page view started for the current screenState by onResume, showSuccess or
        // displayOopsPage.
        switch (screenState) {
            case 0:
                EventFactory.pageViewStop("True Native", "NativePin")
                        .componentId(getClass().getName()).build();
                break;
            case 1:
                EventFactory.pageViewStop("True Native", "NativePinSuccess")
                        .componentId(getClass().getName()).build();
                break;
            case 2:
                EventFactory.pageViewStop("True Native", "NativePinFailure")
                        .componentId(getClass().getName()).build();
                break;
            default:
                break;
        }
    }


    public void setViewMargins(Context context, ViewGroup.LayoutParams params,
                               int left, int top, int right, int bottom, View v) {
        // Each dp value is multiplied by the display density and 0.5 is added before the int cast,
        // which rounds to the nearest pixel. For example, 35 dp at density 1.5 gives 52.5 + 0.5 =
        // 53 px. The four locals hold left, top, right and bottom in that order.
        final float scale = context.getResources().getDisplayMetrics().density;
        // convert the DP into pixel
        int twoDpAsPixels = (int) (left * scale + 0.5f);
        int twentyDpAsPixels = (int) (top * scale + 0.5f);
        int fiftyDpAsPixels = (int) (right * scale + 0.5f);
        int hundredDpAsPixels = (int) (bottom * scale + 0.5f);

        // The cast requires margin layout params, which applyMargins checks before calling.
        // Passing the params back through setLayoutParams makes the view lay out again with the
        // new margins.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) params;
        lp.setMargins(twoDpAsPixels, twentyDpAsPixels, fiftyDpAsPixels, hundredDpAsPixels);
        v.setLayoutParams(params);
    }
}
