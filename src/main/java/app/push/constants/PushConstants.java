/*
 * Groups push event names as string constants; the private constructor prevents instantiation, and
 * the nested PushEvents repeats PUSH_VALIDATE with the same value.
 */
package app.push.constants;

public final class PushConstants {

    public static final String PUSH_VALIDATE = "PUSH_VALIDATE";
    public static final String PUSH_SEND = "PUSH_SEND";
    public static final String PUSH_RESPONSE = "PUSH_RESPONSE";
    public static final String PUSH = "push";

public static final class PushEvents{
    /**
     * PUSH: VALIDATE
     * */
    public static final String PUSH_VALIDATE = "PUSH_VALIDATE";

    /**
     * PUSH: SEND
     * */
    public static final String PUSH_SEND_PIN = "PUSH: SEND_PIN";
    /**
     * The "PUSH: " values contain a colon and a space, unlike the underscore-joined PUSH_VALIDATE
     * and PUSH_UPDATE, so they must be matched exactly.
     */
    public static final String PUSH_SEND_REQUEST_ID = "PUSH: SEND_REQUEST_ID";

    /**
     * PUSH: RESPONSE
     * */
    public static final String PUSH_UPDATE = "PUSH_UPDATE";
    public static final String PUSH_RESPONSE_PIN = "PUSH: RESPONSE_PIN";
    public static final String PUSH_RESPONSE_UPDATE_STATUS = "PUSH: RESPONSE_UPDATE_STATUS";
    public static final String PUSH_RESPONSE_REQUEST_ID = "PUSH: RESPONSE_REQUEST_ID";

}
    private  PushConstants(){
        //Empty Constructor
    }
}
