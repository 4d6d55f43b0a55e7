/*
 * Holds the display state of the activation code screen as LiveData that the activity and its
 * data-bound layout observe. applyResponse splits a success response into a header, three step
 * texts, the code and a footer by looking up customization entries by name. step1 and footer keep
 * the whole entry so the activity can bold the URL, while the others keep only the text.
 * sendTokenRemReport sends the token report when the screen is destroyed.
 */
package com.valsaro.tvisionsdk.activationcode.view;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.tvisionsdk.TokenRemReport;
import com.valsaro.tvisionsdk.activationcode.models.ActivationCodeSuccessResponse;
import com.valsaro.tvisionsdk.utils.TVisionPrefs;

import java.util.List;

public class ActivationCodeViewModel extends ViewModel {

    public static final String EMPTY_STRING = "";
    public MutableLiveData<String> header = new MutableLiveData<>();
    public MutableLiveData<ActivationCodeSuccessResponse.Customization> step1 = new MutableLiveData<>();
    public MutableLiveData<String> step2 = new MutableLiveData<>();
    public MutableLiveData<String> step3 = new MutableLiveData<>();
    public MutableLiveData<String> activationCode = new MutableLiveData<>();
    public MutableLiveData<ActivationCodeSuccessResponse.Customization> footer = new MutableLiveData<>();
    /**
     * Holds a View visibility constant, VISIBLE or GONE, which the activity sets from the launch
     * intent.
     */
    public MutableLiveData<Integer> progressBar = new MutableLiveData<>();

    public MutableLiveData<String> getActivationCode() {
        return activationCode;
    }

    public void sendTokenRemReport(Context context) throws ASDKException {
        // The route is set before the report is generated. The finally block resets the sent flag
        // whether generation succeeds or fails.
        try {
            TokenRemReport.getInstance().setTransApiRoute("activationCode");
            TokenRemReport.getInstance().generateTokenRemReport(context, new TVisionPrefs(context).get("com.valsaro.prefsDat"));
        } catch (ASDKException e) {
            // Rewraps the failure as a system exception with a fixed message; the activity only
            // logs it.
            throw ExceptionHandler.getInstance().getSystemException(e, "Failed to generate Rem report");
        } finally {
            TokenRemReport.getInstance().setReportSent(false);
        }
    }

    public void applyResponse(ActivationCodeSuccessResponse activationCodeSuccessResponse) {
        String header = findCustomizationValue(activationCodeSuccessResponse.getCustomizations(), "header");
        ActivationCodeSuccessResponse.Customization step1 = findCustomization(activationCodeSuccessResponse.getCustomizations(), "step1");
        String step2 = findCustomizationValue(activationCodeSuccessResponse.getCustomizations(), "step2");
        String step3 = findCustomizationValue(activationCodeSuccessResponse.getCustomizations(), "step3");
        ActivationCodeSuccessResponse.Customization footer = findCustomization(activationCodeSuccessResponse.getCustomizations(), "footer");

        // setValue must run on the main thread; the activity calls this from onCreate or
        // onNewIntent.
        this.header.setValue(header);
        this.step1.setValue(step1);
        this.step2.setValue(step2);
        this.step3.setValue(step3);
        this.activationCode.setValue(activationCodeSuccessResponse.getActivationCode());
        this.footer.setValue(footer);
    }

    public MutableLiveData<ActivationCodeSuccessResponse.Customization> getFooter() {
        return footer;
    }

    public MutableLiveData<ActivationCodeSuccessResponse.Customization> getStep1() {
        return step1;
    }

    public MutableLiveData<String> getHeader() {
        return header;
    }

    public MutableLiveData<Integer> getProgressBar() {
        return progressBar;
    }

    public MutableLiveData<String> getStep2() {
        return step2;
    }

    public MutableLiveData<String> getStep3() {
        return step3;
    }

    /**
     * Returns the first entry whose name equals key ignoring case, so "Footer" matches "footer";
     * entries with null names are skipped. Returns null for a null list or when nothing matches.
     */
    public ActivationCodeSuccessResponse.Customization findCustomization(List<ActivationCodeSuccessResponse.Customization> customizations, String key) {
        if (customizations == null) {
            return null;
        }
        for (ActivationCodeSuccessResponse.Customization customization : customizations) {
            if (customization.getName() != null && customization.getName().equalsIgnoreCase(key)) {
                return customization;
            }
        }
        return null;
    }

    /**
     * Uses the same lookup as findCustomization but returns the entry's value. It returns an empty
     * string instead of null for a null list, no match or a null value.
     */
    public String findCustomizationValue(List<ActivationCodeSuccessResponse.Customization> customizations, String key) {
        if (customizations == null) {
            return EMPTY_STRING;
        }
        for (ActivationCodeSuccessResponse.Customization customization : customizations) {
            if (customization.getName() != null && customization.getName().equalsIgnoreCase(key)) {
                if (customization.getValue() != null) {
                    return customization.getValue();
                }
                return EMPTY_STRING;
            }
        }
        return EMPTY_STRING;
    }
}
