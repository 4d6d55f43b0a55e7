/*
 * Records a synthetic server-receive span without any network traffic. The constructor normalizes
 * the span id, call posts a client span event for the trace id and then makes the span its own
 * parent, and the send annotations carry "sr".
 */
package app.net.request;

import app.trace.model.Annotation;
import app.trace.model.Endpoint;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * ServerReceiveRequest is a special TraceRequest used to mimic the server receive
 * trace step of a request.
 *
 */
public class ServerReceiveRequest extends TracedRequest {



    private String zipkinId;

    public ServerReceiveRequest(final String traceId, final String id){

        // Example: a 36-character UUID becomes 32 lowercase hex characters and is cut to 16. An id
        // shorter than 16 after stripping makes substring throw.
        this.spanId = id.toLowerCase().replace("-", "");

        if(this.spanId.length() != 16){

            this.spanId = this.spanId.substring(0, 16);
        }

        zipkinId = traceId;
    }

    @Override
    public ApiResponse call(){

        postEvent2(buildClientSpanEvent(zipkinId));
        parentSpanId = spanId;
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
    public List<Annotation> clientSendAnnotations(final String serviceName){
        List<Annotation> annotations = new ArrayList<>();
        // The timestamp is in microseconds, milliseconds times 1000.
        annotations.add(new Annotation().withTimestamp(System.currentTimeMillis() * 1000)
                .withValue("sr")
                .withEndpoint(new Endpoint().withServiceName(serviceName)));
        return annotations;
    }

}
