/*
 * Four DAT lookups, each delivered as an RxJava Observable of DatResponse.
 */
package app.login.auth;

import com.valsaro.datsdk.model.DatResponse;

import io.reactivex.Observable;

public interface DatService {
    Observable<DatResponse> getAkaDat();
    Observable<DatResponse> getEnrichmentDat();
    Observable<DatResponse> getEnrichmentOrLDat();
    Observable<DatResponse> getLDat();
}
