/*
 * Supplies the local DAT settings to DatSdkHelper: type 1, its prefs key and the action labels
 * used in reports. Token fetching is inherited unchanged and exposed under local names.
 */
package app.dat.service;

import android.content.Context;

import com.valsaro.datsdk.DatSdkHelper;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.Observable;

public class LocalDatHelper extends DatSdkHelper {
    public LocalDatHelper(Context context, String environment, String clientId, String transactionId) throws ASDKException {
        super(context, environment, clientId, transactionId);
    }

    public String fetchLocalDatToken() throws ASDKException {
        return getStoredDat();
    }

    public Observable<DatResponse> fetchLocalDatResponse() {
        return fetchDatResponse();
    }

    @Override
    public String getDatCallActionPerformed() {
        return "LDAT: MAKE V2 CALL";
    }

    @Override
    public String getDatPrefsKey() {
        // SimStateReceiver empties this key when the line number changes.
        return "com.valsaro.datsdk_dat_token";
    }

    @Override
    public int getDatType() {
        // DatRefreshWorker uses the local stream for type 1 and for any type other than 2 or 3.
        return 1;
    }

    @Override
    public String getInitRegActionPerformed() {
        return "LDAT: INIT REGISTRATION";
    }

    @Override
    public String getStartActionPerformed() {
        return "LDAT: GET DAT TOKEN";
    }
}
