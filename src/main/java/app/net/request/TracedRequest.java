/*
 * Adds B3 trace headers to each request and posts Zipkin span events to the EventCollector around
 * it. configureConnection sets the trace, parent and fresh span IDs. When posting is enabled, it
 * then builds a client-send span that records startTime, before deferring to ApiRequest's
 * configuration. onConnected reads the response code and posts a client-receive span timed from
 * that startTime, even when reading the code fails. Both span builders take the request URL as
 * serviceName and need spanId already set by addZipkinHeaders. Subclasses supply parseResponse.
 */
package app.net.request;

import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;

import app.events2.EventCollector;
import app.log.TmoLog;
import app.trace.model.Annotation;
import app.trace.model.BinaryAnnotation;
import app.trace.model.Endpoint;
import app.trace.model.Span;
import app.tracing.event.DataEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A zipkin traced http request whose span is named from the class name and package.
 */
public abstract class TracedRequest extends ApiRequest {
    /**
     * Replaced on every addZipkinHeaders call, and shortened to 16 characters when a span is
     * built.
     */
    public String spanId;
    /**
     * Static, so one value is shared by every traced request, both as the X-B3-ParentSpanId header
     * and as each span's parent ID.
     */
    public static String parentSpanId;
    /**
     * Microseconds since the epoch, set by buildClientSpanEvent, and 0 until that runs.
     */
    public long startTime;

    public void addZipkinHeaders(HttpURLConnection urlConnection) {
        urlConnection.setRequestProperty("X-B3-TraceId", ConnectionSdk.getZipkinLaunchId());
        urlConnection.setRequestProperty("X-B3-ParentSpanId", parentSpanId);
        spanId = ConnectionSdk.createAZipkin16CharID();
        urlConnection.setRequestProperty("X-B3-SpanId", spanId);

    }

    private List<BinaryAnnotation> buildBinaryAnnotations(String serviceName, int responseCode,
                                                          String eventId) {
        List<BinaryAnnotation> binaryAnnotations = new ArrayList<BinaryAnnotation>();
        // The response-code annotation is always present and tied to the serviceName endpoint. The
        // envelope_event_id annotation is added only for a non-null eventId, which
        // createResponseSpanEvent never passes.
        BinaryAnnotation responseCodeAnnotation = new BinaryAnnotation();
        // A response code of -1 (timeout) is reported as -1001
        responseCodeAnnotation.withKey("http_response_code")
               .withValue(String
                        .valueOf(responseCode == -1 ? -1001 : responseCode))
               .withEndpoint(new Endpoint().withServiceName(serviceName));
        binaryAnnotations.add(responseCodeAnnotation);

        if (eventId != null) {
            BinaryAnnotation eventIdBinary = new BinaryAnnotation();
            eventIdBinary.withKey("envelope_event_id")
                    .withValue(eventId);
            binaryAnnotations.add(eventIdBinary);
        }
        return binaryAnnotations;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Parse the connection response.  Should be implemented by the subclass.
     */
    @Override
    public abstract Object parseResponse(HttpURLConnection urlConnection) throws IOException;

    @Override
    public void onConnected(HttpURLConnection connection) {
        int responseCode = -1;
        try {
            responseCode = connection.getResponseCode();
            if (isPostZipkinEvents()) {
                DataEvent response = createResponseSpanEvent(connection.getURL().toString(),
                        responseCode);
                postEvent2(response);
            }
        } catch (Exception e) {
            // A response span is still posted when enabled. A timeout reports -1, while any other
            // failure reports the code read so far, which is -1 if getResponseCode itself threw.
            // The exception is logged, not rethrown.
            if (e instanceof SocketTimeoutException) {
                if (isPostZipkinEvents()) {
                    DataEvent response = createResponseSpanEvent(connection.getURL().toString(),
                            -1);
                    postEvent2(response);
                }
            } else {
                if (isPostZipkinEvents()) {
                    DataEvent response = createResponseSpanEvent(connection.getURL().toString(),
                            responseCode);
                    postEvent2(response);
                }
            }
            TmoLog.e(e);
        }
    }

    @Override
    public void configureConnection(HttpURLConnection connection)
            throws ProtocolException, ConnectionSdkException, Exception {
        // The headers must go on first, because buildClientSpanEvent reads the spanId that
        // addZipkinHeaders sets.
        addZipkinHeaders(connection);
        if (isPostZipkinEvents()) {
            DataEvent response = buildClientSpanEvent(connection.getURL().toString());
            postEvent2(response);
        }
        super.configureConnection(connection);
    }

    public DataEvent createResponseSpanEvent(String serviceName, int responseCode) {
        DataEvent zipkinSpanEvent = buildSpanEvent(serviceName, responseCode, null);
        return zipkinSpanEvent;
    }

    /**
     * Builds the client-receive span with the same name, trace, parent and span ID as the send
     * span. Times are in microseconds (milliseconds times 1000), so a startTime of 1,000,000 and a
     * now of 1,250,000 give a duration of 250,000, which is 250 ms.
     */
    public DataEvent buildSpanEvent(String serviceName, int responseCode, String eventId) {
        DataEvent event = new DataEvent();
        event.setTimestamp(new Date());
        event.setClientVersion(ConnectionSdk.getApplicationVersionName());
        event.setEventType("observability.zipkin.span");
        Span zipkin2 = new Span();
        zipkin2.setName(this.getClass().getCanonicalName());
        zipkin2.setTraceId(ConnectionSdk.getZipkinLaunchId());
        zipkin2.setParentId(parentSpanId);

        String spanId2;
        // spanId must have at least 16 characters; longer IDs are cut to their first 16, and the
        // cut value is stored back for later spans.
        if (this.spanId.length() == 16) {
            spanId2 = this.spanId;
        } else {
            spanId2 = this.spanId.substring(0, 16);
        }

        this.spanId = spanId2;
        zipkin2.setId(spanId2);
        long now = System.currentTimeMillis() * 1000;
        zipkin2.setTimestamp(now);
        zipkin2.setDuration(now - startTime);
        zipkin2.setAnnotations(clientReceiveAnnotations(serviceName));
        zipkin2.setBinaryAnnotations(buildBinaryAnnotations(serviceName,
                responseCode, eventId));

        event.setEventData(zipkin2);

        return event;
    }

    public boolean isPostZipkinEvents() {
        return postZipkinEvents;
    }

    public void setPostZipkinEvents(boolean postZipkinEvents) {
        this.postZipkinEvents = postZipkinEvents;
    }

    /**
     * Defaults to true; when false, no span events are built or posted, so startTime is left
     * unchanged.
     */
    private boolean postZipkinEvents = true;

    /**
     * Each list holds one annotation stamped now in microseconds, "cs" here and "cr" in
     * clientReceiveAnnotations, with serviceName as the endpoint.
     */
    public List<Annotation> clientSendAnnotations(String serviceName) {
        List<Annotation> annotations = new ArrayList<Annotation>();
        Annotation annotation2 = new Annotation()
                .withTimestamp(System.currentTimeMillis() * 1000)
                .withValue("cs")
                .withEndpoint(new Endpoint()
                        .withServiceName(serviceName));
        annotations.add(annotation2);
        return annotations;
    }

    public List<Annotation> clientReceiveAnnotations(String serviceName) {
        List<Annotation> annotations = new ArrayList<Annotation>();
        Annotation annotation2 = new Annotation()
                .withTimestamp(System.currentTimeMillis() * 1000)
                .withValue("cr")
                .withEndpoint(new Endpoint()
                        .withServiceName(serviceName));
        annotations.add(annotation2);
        return annotations;
    }

    /**
     * Builds the client-send span and sets startTime, but no duration or binary annotations.
     */
    public DataEvent buildClientSpanEvent(String serviceName) {
        DataEvent event = new DataEvent();
        event.setTimestamp(new Date());
        event.setClientVersion(ConnectionSdk.getApplicationVersionName());
        event.setEventType("observability.zipkin.span");
        Span zipkin2 = new Span();
        zipkin2.setName(this.getClass().getCanonicalName());
        zipkin2.setTraceId(ConnectionSdk.getZipkinLaunchId());
        zipkin2.setParentId(parentSpanId);

        String spanId2;
        if (this.spanId.length() == 16) {
            spanId2 = this.spanId;
        } else {
            spanId2 = this.spanId.substring(0, 16);
        }

        this.spanId = spanId2;
        zipkin2.setId(spanId2);
        zipkin2.setAnnotations(clientSendAnnotations(serviceName));

        startTime = System.currentTimeMillis() * 1000;

        zipkin2.setTimestamp(startTime);

        event.setEventData(zipkin2);

        return event;
    }

    public void postEvent2(DataEvent dataEvent) {
        EventCollector originEventCollector = EventCollector
                .getEventCollector(ConnectionSdk.getContext());
        originEventCollector.postEvent(dataEvent);
    }
}
