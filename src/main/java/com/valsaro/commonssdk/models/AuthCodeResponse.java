/*
 * Bundles an AuthCode with a list of SessionAction objects and an action string. It also carries
 * optional callback data, a numeric response code and error text, so the whole result can pass
 * between Android components as one Parcelable. The three core values come in through the
 * constructor, and the status and error fields are set afterwards through setters. writeToParcel
 * and the Parcel constructor must keep the same field order, and getSessionActionsString supplies
 * toString with one line per action.
 */
package com.valsaro.commonssdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valsaro.commonssdk.sessionaction.SessionAction;

import java.util.ArrayList;
import java.util.List;

public class AuthCodeResponse implements Parcelable {
    private AuthCode authCode;
    /**
     * Starts as an empty list, but the public constructor replaces it with whatever is passed,
     * including null. Readers must therefore allow for null.
     */
    private List<SessionAction> sessionActions = new ArrayList<>();
    private String action;
    private SprintUserCallBackData sprintUserCallBackData;
    /**
     * Stays 0 unless setResponseCode is called.
     */
    private int responseCode;
    private String errorMessage;
    private String errorDescription;

    public static final Creator<AuthCodeResponse> CREATOR
            = new Creator<AuthCodeResponse>() {
        public AuthCodeResponse createFromParcel(Parcel in) {
            return new AuthCodeResponse(in);
        }

        public AuthCodeResponse[] newArray(int size) {
            return new AuthCodeResponse[size];
        }
    };

    public AuthCodeResponse(AuthCode authCode, List<SessionAction> sessionActions, String action) {
        this.authCode = authCode;
        this.sessionActions = sessionActions;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public List<SessionAction> getSessionActions() {
        return sessionActions;
    }

    /**
     * Appends each action's getRemStringObject text followed by a newline, so two actions with
     * texts a and b give "a\nb\n". A null or empty list gives an empty string.
     */
    public String getSessionActionsString() {
        final StringBuilder sb = new StringBuilder();
        if (sessionActions != null) {
            for (SessionAction sessionAction : sessionActions) {
                sb.append(sessionAction.getRemStringObject() + "\n");
            }
        }
        return sb.toString();
    }

    public SprintUserCallBackData getSprintUserCallBackData() {
        return sprintUserCallBackData;
    }

    public AuthCode getauthCode() {
        return authCode;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setSprintUserCallBackData(SprintUserCallBackData sprintUserCallBackData) {
        this.sprintUserCallBackData = sprintUserCallBackData;
    }

    /**
     * Only authCode and the session actions appear here; action, the response code and the error
     * fields are left out.
     */
    @Override
    public String toString() {
        return "RasAuthcodeResponse{" +
                "authCode='" + authCode + '\'' +
                ", sessionActions=" + getSessionActionsString() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested AuthCode and callback data are written as Parcelables, which store their
        // class name so that readParcelable can find the CREATOR through the given class loader. A
        // null authCode is written as null and reads back as null.
        dest.writeParcelable(this.authCode, flags);
        // writeTypedList records the list size first, or -1 for null. createTypedArrayList uses
        // that to rebuild null as null and an empty list as empty.
        dest.writeTypedList(this.sessionActions);
        dest.writeString(this.action);
        dest.writeParcelable(this.sprintUserCallBackData, flags);
        dest.writeInt(responseCode);
        dest.writeString(this.errorMessage);
        dest.writeString(this.errorDescription);
    }

    public AuthCodeResponse(Parcel in) {
        this.authCode = in.readParcelable(AuthCode.class.getClassLoader());
        this.sessionActions = in.createTypedArrayList(SessionAction.CREATOR);
        this.action = in.readString();
        this.sprintUserCallBackData = in.readParcelable(SprintUserCallBackData.class.getClassLoader());
        // Read in the same slot where writeToParcel wrote responseCode, between the callback data
        // and the two error strings.
        this.responseCode = in.readInt();
        this.errorMessage = in.readString();
        this.errorDescription = in.readString();
    }
}
