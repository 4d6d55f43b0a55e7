/*
 * Holds per-request web parameters: an origin, TLS data and a flag for checking policy only. It
 * also offers static helpers that load raw resources. getFidoJS reads the raw resources mfacsdk
 * and injectedfido and joins them, with a newline after the first. setOrigin cuts a URL down to
 * its scheme, host and port.
 */
package com.dorrotro.android.client.appsdk.common;

import android.content.Context;

import com.dorrotro.android.client.utils.Charsets;
import com.dorrotro.android.client.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

public class WebRequestParams {
    static private final String logTag = WebRequestParams.class.getSimpleName();

    private boolean checkPolicyOnly;
    // The origin is a site or company web URL.
    private String origin;
    private String tlsData;

    public WebRequestParams() {
        origin = null;
        tlsData = null;
        checkPolicyOnly = false;
    }


    static public String getFidoJS(Context context) {
        String mfacJSlib = readRawFile(context, "mfacsdk");
        // The newline is added only when the first resource loaded.
        if (null != mfacJSlib) {
            mfacJSlib += "\n";
        }

        String fidoJSlib = readRawFile(context, "injectedfido");
        if (null != fidoJSlib) {
            // If mfacsdk is missing but injectedfido loads, the result is injectedfido alone; if
            // both are missing, null is returned.
            mfacJSlib = (mfacJSlib == null ? "" : mfacJSlib) + fidoJSlib;
        }

        return mfacJSlib;
    }

    static public String readRawFile(Context aContext, String aResourceName) {
        String retVal = null;
        InputStream inputStream = null;
        try {
            // getIdentifier returns 0 when no raw resource has that name; openRawResource then
            // throws, and the catch below leaves the result null.
            int resId = aContext.getResources().getIdentifier(aResourceName, "raw", aContext.getPackageName());
            inputStream = aContext.getResources().openRawResource(resId);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            retVal = new String(buffer, Charsets.utf8Charset);
        } catch (Exception e) {
            Logger.e(logTag, "Error reading " + aResourceName + " file", e);
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                Logger.e(logTag, "Error reading " + aResourceName + " file", e);
                // A failure while closing also discards content that was already read.
                retVal = null;
            }
        }
        return retVal;
    }

    public boolean getCheckPolicyOnly() {
        return checkPolicyOnly;
    }

    public String getOrigin() {
        return origin;
    }

    public String getTlsData() {
        return tlsData;
    }

    public void setCheckPolicyOnly(boolean policyOnly) {
        checkPolicyOnly = policyOnly;
    }

    public void setOrigin(String origin) {
        int pos;
        pos = origin.indexOf('?');
        if (pos != -1) {
            origin = origin.substring(0, pos);
        }
        // Without "://", indexOf gives -1, so the search starts at index 2 and the text is cut at
        // the first '/' from there on.
        pos = origin.indexOf('/', origin.indexOf("://") + 3);
        if (pos != -1) {
            origin = origin.substring(0, pos);
        }
        this.origin = origin;
    }

    public void setTlsData(String certsInfo) {
        tlsData = certsInfo;
    }
}
