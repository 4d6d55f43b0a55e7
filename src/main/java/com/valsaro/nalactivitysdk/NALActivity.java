/*
 * Runs the native sign-in form and reports one result to an RxJava emitter handed in by the static
 * starters. start keeps the emitter, the user and the view options in static fields and sends the
 * flags, action and OAuth parameters as extras; onCreate then builds LoginSignUpProvider, a DAT
 * service and LoginViewModel, shares them and the user with DeRegisterWorker, and lets the view
 * model drive the form through this LoginView. A result from the view model is emitted and
 * completed in deliver; back, the unauthenticated-payment link, or finishing without a result go
 * through deliverError. Both clear the static emitter, so the caller hears only once.
 */
package com.valsaro.nalactivitysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.valsaro.TVision.R;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.ConfigService;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.nalactivitysdk.controller.workers.DeRegisterWorker;
import com.valsaro.nalactivitysdk.models.NalView;
import com.valsaro.ras.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import app.login.auth.AuthViewModelFactory;
import app.login.auth.DatService;
import app.login.auth.DatServiceImpl;
import app.login.auth.LoginSignUpProvider;
import app.login.auth.LoginView;
import app.login.auth.LoginViewModel;
import app.resources.FallbackHideObserver;
import app.resources.FallbackShowObserver;

import io.reactivex.ObservableEmitter;

import timber.log.Timber;

/**
 * The account SDK's sign-in screen. AsdkImpl opens it for an interactive sign-in, or to finish a
 * server action, and waits on the emitter it hands over: the token or auth code the sign-in ends
 * with is emitted and the screen closes; leaving the screen gives the user-closed error.
 */
public class NALActivity extends AppCompatActivity implements LoginView {

    /**
     * Extra keys written by start and read in onCreate; the OAuth map travels as a Serializable
     * HashMap.
     */
    private static final String EXTRA_AUTH_CODE = "is_auth_code";
    private static final String EXTRA_NOT_ME_USER = "is_not_me_user";
    private static final String EXTRA_ACTION = "action";
    private static final String EXTRA_OAUTH_PARAMS = "oauth_params";

    /**
     * Static fields set by start, since the intent carries only the flags, the action and the
     * OAuth map; each new start overwrites them, so only the latest caller is answered.
     */
    private static ObservableEmitter<Object> emitter;
    private static UserInfo userInfo;
    private static NalView nalView;

    private LoginSignUpProvider authService;
    private LoginViewModel viewModel;
    private ImageButton backButton;
    private ImageView headerImage;
    private TextView header;
    private EditText userIdInput;
    private EditText passwordInput;
    private CheckBox showPasswordBox;
    private CheckBox keepLoggedInBox;
    private Button signInButton;
    private TextView forgotPassword;
    private TextView notMe;
    private TextView signUp;
    private TextView unauthorizedPayment;
    private ProgressBar progress;

    public static void startNalActivity(Context context, UserInfo userInfo, boolean isAuthCode, boolean isNotMeUser,
                                        Map<String, String> oauthParams, NalView nalView, ObservableEmitter<?> emitter) {
        // Plain sign-in with no server action; the caller decides the not-me flag.
        start(context, userInfo, isAuthCode, isNotMeUser, null, oauthParams, nalView, emitter);
    }

    public static void startNalActivityForActions(Context context, UserInfo userInfo, boolean isAuthCode, String action,
                                                  Map<String, String> oauthParams, NalView nalView, ObservableEmitter<?> emitter) {
        // Server-action sign-in: not-me is set whenever the user is not the primary user, and
        // onCreate starts the action on first creation.
        start(context, userInfo, isAuthCode, !userInfo.isPrimaryUser(), action, oauthParams, nalView, emitter);
    }

    @SuppressWarnings("unchecked")
    private static void start(Context context, UserInfo user, boolean isAuthCode, boolean isNotMeUser, String action,
                              Map<String, String> oauthParams, NalView view, ObservableEmitter<?> resultEmitter) {
        // A null view becomes a default NalView; oauthParams is copied into a new HashMap so it
        // can travel as Serializable, so it must not be null.
        emitter = (ObservableEmitter<Object>) resultEmitter;
        userInfo = user;
        nalView = view != null ? view : new NalView();
        Intent intent = new Intent(context, NALActivity.class)
                .putExtra(EXTRA_AUTH_CODE, isAuthCode)
                .putExtra(EXTRA_NOT_ME_USER, isNotMeUser)
                .putExtra(EXTRA_ACTION, action)
                .putExtra(EXTRA_OAUTH_PARAMS, new HashMap<>(oauthParams));
        // A non-Activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_nal_activity);
        backButton = findViewById(R.id.buttonBack);
        headerImage = findViewById(R.id.sdk_nal_header_image);
        header = findViewById(R.id.sdk_nal_header);
        userIdInput = findViewById(R.id.textInputPhone);
        passwordInput = findViewById(R.id.textInputPassword);
        showPasswordBox = findViewById(R.id.checkBoxShowPassword);
        keepLoggedInBox = findViewById(R.id.checkBoxKeepLoggedIn);
        signInButton = findViewById(R.id.buttonSignIn);
        forgotPassword = findViewById(R.id.textViewForgotPassword);
        notMe = findViewById(R.id.textViewNotMe);
        signUp = findViewById(R.id.textViewSignUp);
        unauthorizedPayment = findViewById(R.id.textViewUnAuthorizedPayment);
        progress = findViewById(R.id.login_progress);

        // These are null if the activity is created without going through start; the form then
        // uses a default view and the stored user, and userInfo stays null if loading it fails.
        if (nalView == null) {
            nalView = new NalView();
        }
        if (userInfo == null) {
            try {
                userInfo = UserInfo.getInstance(getApplicationContext());
            } catch (ASDKException e) {
                Timber.e(e);
            }
        }
        Intent intent = getIntent();
        boolean isAuthCode = intent.getBooleanExtra(EXTRA_AUTH_CODE, false);
        // Read back as the HashMap that start put in; null if the extra is absent.
        Map<String, String> oauthParams = (Map<String, String>) intent.getSerializableExtra(EXTRA_OAUTH_PARAMS);
        authService = new LoginSignUpProvider(this, userInfo);
        DatService datService = new DatServiceImpl(getApplicationContext(), userInfo, RunTimeVariables.getInstance().getEnvironment());
        // DeRegisterWorker gets the controllers and user through static setters, so these must run
        // before startBioDeRegister enqueues it.
        DeRegisterWorker.setNalController(authService);
        DeRegisterWorker.setNalControllerDat(datService);
        DeRegisterWorker.setUserInfo(userInfo);
        viewModel = new ViewModelProvider(this, new AuthViewModelFactory(this, authService, datService, this)).get(LoginViewModel.class);
        // A result posted by the view model ends the screen through deliver; the two fallback
        // observers switch the web sign-in on and off.
        viewModel.getResult().observe(this, this::deliver);
        viewModel.getShowFallback().observe(this, new FallbackShowObserver(this));
        viewModel.getHideFallback().observe(this, new FallbackHideObserver(this));

        signInButton.setOnClickListener(v -> attemptLogin());
        passwordInput.setOnEditorActionListener((v, actionId, event) -> {
            // The password field's configured IME action or Done submits like the button; any
            // other action returns false and gets default handling.
            if (actionId == getResources().getInteger(R.integer.nal_ime_action_id) || actionId == EditorInfo.IME_ACTION_DONE) {
                attemptLogin();
                return true;
            }
            return false;
        });
        // Keeps TYPE_CLASS_TEXT in both states and swaps only the variation, between visible and
        // masked password.
        showPasswordBox.setOnCheckedChangeListener((box, checked) -> passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | (checked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD)));
        backButton.setOnClickListener(v -> onBackPressed());
        notMe.setOnClickListener(v -> viewModel.notMe());
        forgotPassword.setOnClickListener(v -> viewModel.forgotPassword(text(userIdInput)));
        signUp.setOnClickListener(v -> viewModel.signUp(text(userIdInput)));
        // This link ends sign-in with the unauthenticated-payment error instead of a token or
        // code.
        unauthorizedPayment.setOnClickListener(v -> deliverError(ExceptionHandler.getInstance()
                .getCustomException(ExceptionCode.UNAUTHENTICATED_PAYMENT_FLOW, null)));
        // Forgot password shows only when the view options allow it and the config service has
        // that feature enabled; otherwise it takes no space.
        forgotPassword.setVisibility(nalView.isForgotPassword()
                && RunTimeVariables.getInstance().configServiceEnabled(ConfigService.FORGOT_PASSWORD) ? View.VISIBLE : View.GONE);

        viewModel.init(userInfo, isAuthCode, intent.getBooleanExtra(EXTRA_NOT_ME_USER, false), oauthParams, nalView);
        String action = intent.getStringExtra(EXTRA_ACTION);
        // savedInstanceState is null only on first creation, so a recreated screen does not start
        // the server action again; a null or empty action is skipped.
        if (savedInstanceState == null && action != null && !action.isEmpty()) {
            viewModel.startServerAction(action);
        }
    }

    private static String text(EditText input) {
        // Null-safe and trimmed, so a user id of only spaces counts as empty; the password reads
        // keep spaces.
        return input.getText() == null ? "" : input.getText().toString().trim();
    }

    /**
     * An empty user id or password is marked on its field; nothing is sent.
     */
    private void attemptLogin() {
        userIdInput.setError(null);
        passwordInput.setError(null);
        String userId = text(userIdInput);
        String password = passwordInput.getText() == null ? "" : passwordInput.getText().toString();
        // Both fields are checked before deciding, so each empty one shows its error; with both
        // empty, both are marked and login is not called.
        boolean valid = true;
        if (password.isEmpty()) {
            passwordInput.setError(getString(R.string.error_field_required));
            valid = false;
        }
        if (userId.isEmpty()) {
            userIdInput.setError(getString(R.string.error_field_required));
            valid = false;
        }
        if (valid) {
            viewModel.login(userId, password);
        }
    }

    private void deliver(Object response) {
        // A null response leaves the emitter set and only finishes, so onDestroy then sends the
        // system-closed error; a non-null one is emitted and completed.
        ObservableEmitter<Object> resultEmitter = emitter;
        if (resultEmitter != null && response != null) {
            emitter = null;
            resultEmitter.onNext(response);
            resultEmitter.onComplete();
        }
        finish();
    }

    private void deliverError(ASDKException exception) {
        ObservableEmitter<Object> resultEmitter = emitter;
        // The emitter is cleared before onError, so the check in onDestroy does not send a second
        // error.
        emitter = null;
        if (resultEmitter != null) {
            resultEmitter.onError(exception);
        }
        finish();
    }

    /**
     * Shows the fallback (web) sign-in in place of the form, or brings the form back.
     */
    public void showTorvoZa(boolean show) {
        // Showing hides the form and starts the fallback sign-in with the typed user id; hiding
        // only brings the form back.
        findViewById(R.id.sdk_nal).setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            viewModel.fallbackLogin(text(userIdInput));
        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back and the header back button end here, giving the caller the
        // user-closed error.
        deliverError(ExceptionHandler.getInstance().getCustomException(ExceptionCode.USER_CLOSED_UI, ExceptionCode.USER_CLOSED_UI.error_description));
    }

    @Override
    protected void onDestroy() {
        // Only a real finish counts; a configuration change destroys without finishing and leaves
        // the static emitter for the new instance. If no result was sent by then, the caller gets
        // the system-closed error.
        if (isFinishing()) {
            authService.destroy();
            if (emitter != null) {
                deliverError(ExceptionHandler.getInstance().getCustomException(ExceptionCode.TMO_ERROR_SYSTEM_CLOSED_UI, null));
            }
        }
        super.onDestroy();
    }

    @Override
    public void showProgress(boolean isNotLoading) {
        // The flag is inverted: true hides the spinner, false shows it.
        progress.setVisibility(isNotLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getPassword() {
        return passwordInput.getText() == null ? "" : passwordInput.getText().toString();
    }

    @Override
    public void setPassword(String s) {
        passwordInput.setText(s);
    }

    @Override
    public void setUserID(String s) {
        userIdInput.setText(s);
    }

    @Override
    public void enableSignIn(boolean is) {
        signInButton.setEnabled(is);
    }

    @Override
    public void enableUserid(boolean isEnabled) {
        userIdInput.setEnabled(isEnabled);
    }

    @Override
    public void setHeaderText(SpannableStringBuilder message) {
        header.setText(message);
    }

    @Override
    public void setUnauthorizedPaymentText(SpannableStringBuilder text) {
        unauthorizedPayment.setText(text);
        unauthorizedPayment.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSignInReturnText() {
        signInButton.setText(R.string.sdk_nal_return_sign_in);
    }

    @Override
    public void setReturnHeaderText(SpannableStringBuilder message) {
        header.setText(message);
    }

    @Override
    public void setDefaultReturnHeaderText(String prefTitle, SpannableStringBuilder message) {
        // Title and message are joined with a single space.
        header.setText(new SpannableStringBuilder(prefTitle).append(' ').append(message));
    }

    @Override
    public void setHeaderImage() {
        headerImage.setImageResource(R.drawable.sdk_nal_header_image);
        headerImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDefaultReturnHeaderImage(String imageUrl) {
        setHeaderImage();
    }

    @Override
    public void showKlmi(boolean isKLMI) {
        keepLoggedInBox.setVisibility(isKLMI ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNotme(boolean isNotme, String isNotmeString) {
        notMe.setVisibility(isNotme ? View.VISIBLE : View.GONE);
        if (isNotmeString != null) {
            notMe.setText(isNotmeString);
        }
    }

    @Override
    public boolean isKlmiChecked() {
        // A hidden keep-me-signed-in box counts as unchecked even if its checked state is set.
        return keepLoggedInBox.getVisibility() == View.VISIBLE && keepLoggedInBox.isChecked();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void serverActionType(String uuId, String actionType) {
        Timber.d("server action for %s", uuId);
    }

    @Override
    public void startServerAction(String uuid, int integer) {
        Timber.d("server action %d for %s", integer, uuid);
    }

    @Override
    public void showSignup(boolean isSignUpVisible) {
        signUp.setVisibility(isSignUpVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUserid(boolean isVisible) {
        userIdInput.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPassword(boolean passwordVisible) {
        showPasswordBox.setVisibility(passwordVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBackButton(boolean backButtonVisible) {
        backButton.setVisibility(backButtonVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The biometric key of this user is gone: the registration is deleted at the server in the
     * background, with the deletion e-mail.
     */
    @Override
    public void startBioDeRegister() {
        // The input tells the worker to send the e-mail and names the bio deletion template; the
        // worker uses the controllers, DAT service and user set in onCreate.
        WorkManager.getInstance(getApplicationContext()).enqueue(new OneTimeWorkRequest.Builder(DeRegisterWorker.class)
                .setInputData(new Data.Builder()
                        .putBoolean(DeRegisterWorker.SEND_EMAIL, true)
                        .putString(DeRegisterWorker.EMAIL_TEMPLATE_ID, TemplateId.getBioTemplateDelete(this).name())
                        .build())
                .build());
    }

    @Override
    public void startBioPushWeb(String uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    @Override
    public void popAlertDialog(String getUserid, String getPassword) {
        // Shows the generic invalid user id or password alert.
        popActionTypeAlert(getString(R.string.login_error_dialog_text), getString(R.string.valid_username_password), null);
    }

    @Override
    public void popActionTypeAlert(String title, String errorMessage, String actionType) {
        // A dismiss-only dialog: no result is sent and the screen stays open.
        new AlertDialog.Builder(this).setTitle(title).setMessage(errorMessage)
                .setPositiveButton(R.string.btn_ok, null).show();
    }

    @Override
    public void showBioPushStatus(String response) {
        Toast.makeText(this, response, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showBioRegisterAlertDialog() throws ASDKException {
        // Either button stores the choice on userInfo; dismissing the dialog without a button
        // stores nothing.
        new AlertDialog.Builder(this).setMessage(R.string.set_up_bio_login)
                .setPositiveButton(R.string.turn_on_bio, (dialog, which) -> setBioEnabled(true))
                .setNegativeButton(R.string.show_me_later, (dialog, which) -> setBioEnabled(false))
                .show();
    }

    private void setBioEnabled(boolean enabled) {
        try {
            // A failure to save the choice is only logged; the dialog is already gone.
            userInfo.isBioEnabled(enabled);
        } catch (ASDKException e) {
            Timber.e(e);
        }
    }

    @Override
    public void validateBioAuthentication() {
        // A failure toast shows only when biometric sign-in is off for this user.
        if (!userInfo.isBioEnabled()) {
            Toast.makeText(this, R.string.sdk_bio_auth_failed_message, Toast.LENGTH_LONG).show();
        }
    }
}
