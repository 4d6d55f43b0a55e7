/*
 * Asks an SNTP server for the current time and wraps a positive result in a successful
 * RunnerResponse. createRunnerResponseObservable runs that query each time the Observable is
 * subscribed.
 */
package com.valsaro.popsigning;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

import app.log.TmoLog;

@Deprecated
public class NetworkTimeCallable<T> implements Callable {
    private static final String logTag = "Network Callable";

    public Observable<RunnerResponse<T>> createRunnerResponseObservable() {
        // Each subscription runs call; in RxJava 2 a null return from the callable becomes a
        // NullPointerException error instead of an item.
        return Observable.fromCallable(this);
    }

    public HttpURLConnection openConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        return (HttpURLConnection) url.openConnection();
    }

    @Override
    public RunnerResponse<T> call() throws Exception {

        SntpClient sntpClient = new SntpClient();

        String ntpUrl = "time.google.com";
        // Timeout for the SNTP request, in milliseconds.
        int timeoutInMillis = 5000;
        RunnerResponse<T> runnerResponse = null;

        sntpClient.requestTime(ntpUrl, timeoutInMillis);
        long timeNow = sntpClient.getNtpTime();
        // A time of zero or less counts as no answer and leaves the response null.
        if (timeNow > 0) {
            runnerResponse = (RunnerResponse<T>) RunnerResponse.success(Long.valueOf(timeNow));
        }

        TmoLog.d("Network Callable Network Time getNetwork, - timeNow " + timeNow);

        return runnerResponse;
    }
}
