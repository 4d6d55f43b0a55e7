/*
 * Shows the activation code screen. It takes an ActivationCodeSuccessResponse from its launch
 * intent, hands it to ActivationCodeViewModel, and observes the view model to draw one text view
 * per code character plus the footer and step-one texts with their URL in bold. A static
 * currentInstance lets other code close the screen. Leaving by back press or by stop reports an
 * error to the agent's status emitter while that emitter is open, and destruction cancels both
 * workers and sends the token report.
 */
package com.valsaro.tvisionsdk.activationcode.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOIDErrorSystemClosedUI;
import com.valsaro.exceptionhandlersdk.exception.custom.TMOIDErrorUserClosedUI;
import com.valsaro.tvisionsdk.R;
import com.valsaro.tvisionsdk.TMOAgentImpl;
import com.valsaro.tvisionsdk.activationcode.ActivationCodeWorker;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeSuccessResponse;
import com.valsaro.tvisionsdk.activationstatus.ActivationStatusWorker;
import com.valsaro.tvisionsdk.databinding.ActivityActivationCodeBinding;

public class ActivationCodeActivity extends AppCompatActivity {

    public static final String authResponseExtra = "AUTH_RESPONSE";
    public static final String showProgressExtra = "SHOW_PROGRESS";
    /**
     * Regex matching the literal {{url}} placeholder; the braces are escaped because they are
     * quantifier characters in regex.
     */
    public static final String urlPlaceholderRegex = "\\{\\{url\\}\\}";
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this instance, so
     * destroying an older screen does not clear a newer one.
     */
    public static ActivationCodeActivity currentInstance;
    public ActivationCodeViewModel viewModel;
    public ActivityActivationCodeBinding binding;

    private void renderCodeDigits(String code) {

        // Clearing first keeps digits from an earlier code from piling up when the code LiveData
        // fires again, for example after onNewIntent.
        if (binding.layoutActivationCode.getChildCount() > 0) {
            binding.layoutActivationCode.removeAllViews();

        }
        for (int i = 0; i < code.length(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Every cell except the last gets a 19 px right margin, so a 6-character code has 5
            // gaps and no trailing space.
            if (i != (code.length() - 1)) {
                lp.setMargins(0, 0, 19, 0);
            }

            // Inflated with a null parent, so the layout params of the XML root are not applied;
            // the params set on the next line are used instead.
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_activation_code_textview, null);
            textView.setLayoutParams(lp);
            textView.setText(String.valueOf(code.charAt(i)));
            textView.setContentDescription(String.valueOf(code.charAt(i)));

            binding.layoutActivationCode.addView(textView);
        }
    }

    public static void finishActivationCodeActivity() {
        if (currentInstance != null) {
            currentInstance.finish();
        }
    }

    public static void startActivationCodeActivity(Context context, ActivationCodeSuccessResponse authResponse, boolean showProgress) {
        Intent intent = new Intent(context, ActivationCodeActivity.class);
        // NEW_TASK is needed because the caller's context may not be an activity, for example the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(authResponseExtra, authResponse);
        intent.putExtra(showProgressExtra, showProgress);
        context.startActivity(intent);
    }

    private SpannableStringBuilder applyBoldUrl(String message, String url) {
        if (url == null) {
            return new SpannableStringBuilder(message);
        }
        // Every {{url}} occurrence is replaced, but only the first place the URL text appears is
        // bolded; for example "Go to {{url}}" with url "x.com" gives "Go to x.com" with bold over
        // 6..11.
        String finalMessage = message.replaceAll(urlPlaceholderRegex, url);
        int start = finalMessage.indexOf(url);
        int end = start + url.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(finalMessage);
        // start is -1 when the URL text does not appear, for example when the message has no
        // placeholder, and then no span is set.
        if (start >= 0) {
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableStringBuilder;
    }

    private void observeViewModel() {
        viewModel.getActivationCode().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                renderCodeDigits(value);
            }
        });

        viewModel.getFooter().observe(this, new Observer<ActivationCodeSuccessResponse.Customization>() {
            @Override
            public void onChanged(ActivationCodeSuccessResponse.Customization customization) {
                // A null customization, meaning no "footer" entry, leaves whatever text the layout
                // already shows.
                if (customization != null) {
                    String htmlText = customization.getValue();
                    String url = customization.getUrl();
                    SpannableStringBuilder formattedHtml = applyBoldUrl(htmlText, url);
                    binding.tvFooterText.setText(formattedHtml);
                    binding.tvFooterText.setContentDescription(formattedHtml);
                }
            }
        });

        viewModel.getStep1().observe(this, new Observer<ActivationCodeSuccessResponse.Customization>() {
            @Override
            public void onChanged(ActivationCodeSuccessResponse.Customization customization) {
                if (customization != null) {
                    String htmlText = customization.getValue();
                    String url = customization.getUrl();
                    SpannableStringBuilder formattedHtml = applyBoldUrl(htmlText, url);
                    binding.tvStep1Footer.setText(formattedHtml);
                    binding.tvStep1Footer.setContentDescription(formattedHtml);
                }
            }
        });
    }

    private void handleIntent(Intent intent) {
        ActivationCodeSuccessResponse authResponse = (ActivationCodeSuccessResponse) intent.getSerializableExtra(authResponseExtra);
        // Reads the flag from getIntent() rather than the parameter; onNewIntent calls setIntent
        // first, so in that path both are the same intent.
        int progressVisibility = getIntent().getBooleanExtra(showProgressExtra, false) ? View.VISIBLE : View.GONE;
        // A missing response leaves the view model's earlier texts in place; the progress
        // visibility is updated in either case.
        if (authResponse != null) {
            viewModel.applyResponse(authResponse);
        }
        viewModel.getProgressBar().setValue(progressVisibility);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        //trigger error
        if (TMOAgentImpl.getInstanceIfCreated() != null && TMOAgentImpl.getInstanceIfCreated().getStatusResponseEmitter() != null && !TMOAgentImpl.getInstanceIfCreated().getStatusResponseEmitter().isDisposed()) {
            TMOAgentImpl.getInstanceIfCreated()
                    .getStatusResponseEmitter()
                    .onError(new TMOIDErrorUserClosedUI(ExceptionCode.TMO_ERROR_USER_CLOSED_UI.error_description));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_activation_code);
        viewModel = ViewModelProviders.of(this).get(ActivationCodeViewModel.class);
        binding.setViewmodel(viewModel);
        binding.setLifecycleOwner(this);
        observeViewModel();
        handleIntent(getIntent());
        currentInstance = this;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentInstance == this) {
            currentInstance = null;
        }
        // Cancels the background code and status work, since no screen is left to show their
        // results. The token report is sent next, and a failure there is only logged.
        ActivationCodeWorker.selfCancel(getApplicationContext());
        ActivationStatusWorker.selfCancel(getApplicationContext());
        try {
            viewModel.sendTokenRemReport(getApplicationContext());
        } catch (ASDKException e) {
            timber.log.Timber.d(new StringBuilder("Exception: ").append(e.getMessage()).toString());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onStop() {
        super.onStop();

        //trigger error
        if (TMOAgentImpl.getInstanceIfCreated() != null
                && TMOAgentImpl.getInstanceIfCreated().getStatusResponseEmitter() != null
                && !TMOAgentImpl.getInstanceIfCreated().getStatusResponseEmitter().isDisposed()) {
            // Any stop, such as the app going to the background, ends the flow with a
            // system-closed error while the emitter is open, and then finishes the screen so it
            // never resumes.
            TMOAgentImpl.getInstanceIfCreated()
                    .getStatusResponseEmitter()
                    .onError(new TMOIDErrorSystemClosedUI(ExceptionCode.TMO_ERROR_SYSTEM_CLOSED_UI.error_description));
        }

        finish();
    }

}
