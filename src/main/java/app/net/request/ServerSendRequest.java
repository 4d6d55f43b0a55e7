package app.net.request;

import app.trace.model.Annotation;
import app.trace.model.Endpoint;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * ServerSendRequest is a special TraceRequest used to mimic the server send
 * trace step of a request.
 *
 */
public class ServerSendRequest extends TracedRequest {

    private int sequence;
    private String zipkinId;

    public ServerSendRequest(final String traceId, final int eventSequence, final String id, long microSecondStart){

        // Lowercased and stripped of dashes, then cut to 16 characters. An id shorter than 16
        // after stripping throws StringIndexOutOfBoundsException.
        this.spanId = id.toLowerCase().replace("-", "");

        if(this.spanId.length() != 16){

            this.spanId = this.spanId.substring(0, 16);
        }

        zipkinId = traceId;
        sequence = eventSequence;
        // Given in microseconds.
        this.startTime = microSecondStart;
    }

    @Override
    public ApiResponse call(){

        // Makes no network call: the response span goes to the event collector. The parent is
        // cleared before the span is created, and null is returned.
        parentSpanId = null;
        postEvent2(createResponseSpanEvent(zipkinId, sequence));
        return null;
    }

    /***
     * Not used for fake requests, nothing to parse
     */
    @Override
    public Object parseResponse(HttpURLConnection httpURLConnection){

        return null;
    }

    @Override
    public List<Annotation> clientReceiveAnnotations(final String serviceName){
        List<Annotation> annotations = new ArrayList<>();
        // Milliseconds times 1000 gives microseconds: 1,500 ms becomes 1,500,000.
        annotations.add(new Annotation().withTimestamp(System.currentTimeMillis() * 1000)
                .withValue("ss")
                .withEndpoint(new Endpoint().withServiceName(serviceName)));
        return annotations;
    }

}
