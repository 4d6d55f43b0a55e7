package app.net.request;

import app.events.jobs.InsertTrustedEventsJob;
import app.log.TmoLog;

import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

/**
 * Request that records trusted collector span events for its connection.
 */
public abstract class EventRequest extends TracedRequest
{
    /**
     * Static, so every EventRequest feeds the same job.
     */
    public static InsertTrustedEventsJob insertTrustedCollectorEvents = new InsertTrustedEventsJob();
    /**
     * Stays null until setEnvelopId is called.
     */
    private String envelopeId = null;

    /***
     * Creates traced event object
     */
    public EventRequest()
    {
        super();
    }

    /***
     * Records a span event with the response code of the connection.
     */
    @Override
    public void onConnected(HttpURLConnection connection)
    {
        int result = -1;

        try
        {
            result = connection.getResponseCode();
            insertTrustedCollectorEvents.addEvent(buildSpanEvent(connection
                                                                    .getURL()
                                                                    .toString(), result, envelopeId));
        }
        catch (Exception ex)
        {
            if(ex instanceof SocketTimeoutException){
                // Socket timeouts are reported with status -1
                insertTrustedCollectorEvents.addEvent(buildSpanEvent(connection
                                                                        .getURL()
                                                                        .toString(), -1, envelopeId));
            } else {
                insertTrustedCollectorEvents.addEvent(buildSpanEvent(connection
                                                                        .getURL()
                                                                        .toString(), result, envelopeId));
            }
            TmoLog.e(ex);
        }
    }

    /***
     * Adds the Zipkin headers and records a client span event.
     */
    @Override
    public void configureConnection(HttpURLConnection connection)
            throws ProtocolException, ConnectionSdkException, Exception
    {
        addZipkinHeaders(connection);
        super.configureConnection(connection);
        EventRequest.insertTrustedCollectorEvents.addEvent(this.buildClientSpanEvent(connection.getURL().toString()));
    }

    /***
     * Sets the envelope id used in span events
     */
    public EventRequest setEnvelopId(String envelopeId){
        this.envelopeId = envelopeId;
        return this;
    }
}
