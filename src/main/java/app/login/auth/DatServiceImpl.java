package app.login.auth;

import android.content.Context;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.ras.model.UserInfo;

import io.reactivex.Observable;

import timber.log.Timber;

public class DatServiceImpl implements DatService {

    /**
     * Set by either constructor. All four calls delegate to it.
     */
    private DatSdkAgent datSdkAgent;
    private Context context;
    // Why the agent could not be built; the DAT calls then fail with it instead of throwing.
    private Exception agentError;

    /**
     * User needs to pass suitable dataSdkAgent instance
     *
     * @param datSdkAgent
     */
    public DatServiceImpl(DatSdkAgent datSdkAgent, Context context) {
        this.datSdkAgent = datSdkAgent;
        this.context = context;
    }

    @Override
    public Observable<DatResponse> getAkaDat() {
        if (datSdkAgent == null) return noAgent();
        return datSdkAgent.getAkaDat();
    }

    @Override
    public Observable<DatResponse> getEnrichmentDat() {
        if (datSdkAgent == null) return noAgent();
        return datSdkAgent.getEnrichedDat();
    }

    @Override
    public Observable<DatResponse> getEnrichmentOrLDat() {
        // The either/or variant maps to the agent's generic getDat, not to a combination of the
        // other calls.
        if (datSdkAgent == null) return noAgent();
        return datSdkAgent.getDat();
    }

    @Override
    public Observable<DatResponse> getLDat() {
        if (datSdkAgent == null) return noAgent();
        return datSdkAgent.getLDat();
    }

    public DatServiceImpl(Context context, UserInfo userInfo,String ras) {
        try {
            // ras becomes the environment. A null userInfo throws inside this try; the error is
            // logged and kept, and the DAT calls then deliver it through onError.
            datSdkAgent = new DatSdkAgentImpl.DatAgentBuilder()
                    .setEnvironment(ras)
                    .setClientId(userInfo.getClientId())
                    .setTransId(userInfo.getTransId())
                    .setContext(context)
                    .build();
            this.context = context;
        } catch (Exception e) {
            Timber.e(e);
            agentError = e;
        }
    }

    private Observable<DatResponse> noAgent() {
        return Observable.error(new IllegalStateException("DAT agent is missing", agentError));
    }
}
