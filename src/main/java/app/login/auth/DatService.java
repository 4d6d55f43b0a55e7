package app.login.auth;

import com.valsaro.datsdk.model.DatResponse;

import k.b.z;

/**
 * getEnrichmentOrLDat is served by the agent's plain getDat call in DatServiceImpl.
 */
public interface DatService {
    z<DatResponse> getAkaDat();
    z<DatResponse> getEnrichmentDat();
    z<DatResponse> getEnrichmentOrLDat();
    z<DatResponse> getLDat();
}
