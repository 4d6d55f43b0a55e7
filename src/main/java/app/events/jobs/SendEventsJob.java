/*
 * Uploads stored events in envelopes. It proceeds only when the network is connected, not roaming,
 * and ConnectionSdk reports a valid DAT. Holding the configuration lock, it walks the event
 * mappings, loads up to getEnvelopeSize rows per pattern, wraps them with EnvelopeBuilder and
 * POSTs them through PopRequest. The response callback deletes rows on success or on HTTP 400 and
 * records every outcome in EventCollectorHistory. The terminate flag carries the result: it is
 * cleared on success and set on a failed response, when offline, when roaming, on an invalid DAT
 * or on an exception.
 */
package app.events.jobs;

import com.valsaro.pr.eventcollector.config.EventCollectorConfig;
import com.valsaro.pr.eventcollector.history.EventCollectorHistory;

import app.events2.EventCollector;
import app.events2.EventManager;
import h.l.l.d.config.EventMapping;
import telemetry.envelope.EnvelopeBuilder;
import app.events.storage.EventDao;
import app.events.storage.EventReference;
import app.net.request.ApiResponse;
import app.net.request.ConnectionSdk;
import app.net.request.Consumer;
import app.net.request.HttpMethods;
import app.net.request.PopRequest;
import app.log.TmoLog;
import app.tracing.event.DataEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendEventsJob extends GsonJob {

    /**
     * An HTTP 401 response also broadcasts ACTION_DAT_TOKEN_EXPIRED.
     */
    public static int UNAUTHORIZED_CODE = 401;

    private EventCollectorConfig config;

    public SendEventsJob(EventCollectorConfig configuration) {
        super();
        final String url = EventCollectorConfig.DEFAULT_ANALYTICS_END_POINT;
        this.name = "SendEventsJob";
        this.jobId = SEND_EVENTS_JOB;
        this.config = configuration;
    }

    /**
     * Parses a stored row's JSON back into a DataEvent to read its client event id, which becomes
     * the envelope id; any parse failure or missing data gives null.
     */
    private String extractClientEventId(EventReference eventRef) {
        try {
            DataEvent ev = GSON.fromJson(eventRef.jsonStr, DataEvent.class);
            return ev.getEventData().getClientEventId();
        } catch (Exception err) {
            TmoLog.e("No luck stamping this envelope.");
            return null;
        }
    }

    @Override
    public void runJob() {
        try {
            // Both conditions must hold. The else branch below logs which one failed and
            // broadcasts token expiry only when connected with an invalid DAT.
            if (EventCollector.isNetworkConnected() && ConnectionSdk.hasValidDat()) {
                if (!EventCollector.isNetworkRoaming()) {
                    if (EventCollector.getDebug()) {
                        TmoLog.d("Request Send Events.");
                    }
                    final EventDao eventDao = database.getEventDao();
                    synchronized (config) {
                        final List<EventMapping> eventMappings = config.getEventMappings();
                        // This list is reused on every pass, and the response callback below
                        // deletes and records the rows it holds.
                        final ArrayList<EventReference> batch = new ArrayList<>();
                        int mappingCount = eventMappings.size();
                        int mappingIndex = 0;
                        // Moves on to the next mapping only once no unsent events remain for the current one
                        while (mappingIndex < mappingCount) {
                            final EventMapping eventMapping = eventMappings.get(mappingIndex);
                            String url = null;
                            String envelopeClientId = null;
                            EventReference[] eventReferences;
                            boolean keepAlive = false;
                            String eventTypePattern = eventMapping.getEventTypePattern();
                            if (eventTypePattern != null) {
                                synchronized (config) {
                                    // The URL and keep-alive are read per mapping, so each pattern
                                    // can post to its own endpoint.
                                    url = config.getUrlForEventType(eventTypePattern);
                                    keepAlive = config.getKeepAlive();
                                }

                                // Each * becomes %, so "ui.*" becomes "ui.%", and the same
                                // converted pattern is used for the remaining-count check below.
                                eventTypePattern = eventTypePattern.replace("*", "%");
                                eventReferences = eventDao.loadEvents(eventTypePattern, config.getEnvelopeSize());

                                if (eventReferences != null && eventReferences.length > 0) {
                                    // Only the first loaded row supplies the envelope id.
                                    envelopeClientId = extractClientEventId(eventReferences[0]);
                                    final String finalUrl = url;
                                    for (EventReference ref : eventReferences) {
                                        batch.add(ref);
                                    }
                                    // History marks the send as started for these rows, with the
                                    // target URL, before the request is built.
                                    EventCollectorHistory.sendStart(Arrays.asList(eventReferences), System.currentTimeMillis(), finalUrl);
                                } else if (EventCollector.getDebug()) {
                                    TmoLog.d("No events found for filter: " + eventTypePattern);
                                }
                                if (EventCollector.getDebug()) {
                                    TmoLog.d(String.format("Sending %d events.", batch.size()));
                                }
                                // The envelope is built even for an empty batch, but it is sent
                                // only when rows were found.
                                String envelope = EnvelopeBuilder.createEnvelopeForEvents(GSON, batch);
                                if (batch.size() > 0) {
                                    // The envelope string is the request body, and the first row's
                                    // client event id, which may be null, is set as the envelope
                                    // id.
                                    final PopRequest popRequest = (PopRequest) new PopRequest().setEnvelopId(envelopeClientId).setUrl(url).setKeepAlive(keepAlive).setRequestMethod(HttpMethods.POST).setChunkedMode(0).setPayload(envelope);
                                    popRequest.asObservable().subscribeInThread(new Consumer<ApiResponse>() {

                                        @Override
                                        public void accept(ApiResponse data) {

                                            long msSinceEpoch = System.currentTimeMillis();

                                            // On success, the callback deletes the batch rows,
                                            // logs their ids, clears the terminate flag, and
                                            // records completion with code 200 and removal with
                                            // the reason Uploaded.
                                            if (data.isSuccess()) {
                                                TmoLog.d(String.format("%d events uploaded!!!", batch.size()));
                                                eventDao.deleteEvents(batch);
                                                logDeletedEvents(batch);
                                                setTerminateScheduling(false);

                                                EventCollectorHistory.sendComplete(batch, 200, "", msSinceEpoch);
                                                EventCollectorHistory.remove(batch, msSinceEpoch, "Uploaded");
                                            } else {
                                                // On failure, the callback records the actual HTTP
                                                // code and error message and sets the terminate
                                                // flag; the rows stay stored except on 400.
                                                int httpCode = data.getHttpReturnCode();
                                                TmoLog.wtf("Events failed upload with http error code: " + data.getHttpReturnCode());

                                                String errMsg = "";
                                                if (data.getError() != null) {
                                                    errMsg = data.getError().toMsg();
                                                }

                                                EventCollectorHistory.sendComplete(batch, httpCode, errMsg, msSinceEpoch);

                                                if (httpCode == UNAUTHORIZED_CODE) {
                                                    EventManager.sendStatusBroadcastIntent(EventCollector.ACTION_DAT_TOKEN_EXPIRED);
                                                }
                                                setTerminateScheduling(true);
                                                // Only 400 drops the rows, recorded as Bad request;
                                                // every other failure code keeps them stored.
                                                switch (httpCode) {
                                                    case 400: //Bad request
                                                        eventDao.deleteEvents(batch);
                                                        EventCollectorHistory.remove(batch, msSinceEpoch, "Bad request");
                                                        return;
                                                }
                                            }
                                        }

                                    });
                                    // Emptied once the request is handed off, so the next pass
                                    // starts a fresh batch.
                                    batch.clear();
                                }
                            }

                            int numberEventsRemaining = eventDao.countEventsOfTypeNoEnvelope(eventTypePattern);
                            if (numberEventsRemaining <= 0) {
                                mappingIndex++;
                            }
                            // Checked after every pass, so once a failed response has set the
                            // flag, the job stops and later mappings wait for the next run.
                            if (terminateScheduling()) {
                                TmoLog.d("Aborting SendEventsJob.");
                                break;
                            }
                        }
                    }
                } else {
                    // Roaming stops scheduling just as being offline does.
                    setTerminateScheduling(true);
                    if (EventCollector.getDebug()) {
                        TmoLog.d("Roaming not sending events.");
                    }
                }
            } else {
                setTerminateScheduling(true);
                if (!EventCollector.isNetworkConnected()) {
                    TmoLog.d("Network is not connected.");
                } else {
                    if (!ConnectionSdk.hasValidDat()) {
                        TmoLog.d("ConnectionSdk has detected invalid DAT");
                        EventManager.sendStatusBroadcastIntent(EventCollector.ACTION_DAT_TOKEN_EXPIRED);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception also stops scheduling.
            setTerminateScheduling(true);
            TmoLog.e(ex);
        }
    }
}
