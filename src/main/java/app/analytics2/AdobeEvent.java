/*
 * Builds an analytics event from an object whose string form is a JSON object, keeping the value
 * of its "event_name" key as the name returned by getEventName. The constructor also reads the
 * shared PageStateCache view UUID as a parent id and draws a random UUID and a millisecond
 * timestamp into local variables.
 */
package app.analytics2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.tracking.PageStateCache;

public class AdobeEvent {

    @SerializedName("event_name")
    private String eventName;

    public AdobeEvent(Object eventData) {
        try {
            String dictString  =  eventData.toString();
            String keyValue    =  "event_name";
            // The string must parse to a JSON object. Any other top-level value makes this cast
            // throw ClassCastException, which the catch below does not cover.
            JSONObject  dictionary = (JSONObject) new JSONTokener( dictString ).nextValue();

            // getString throws JSONException when the key is absent. That exception is caught
            // below, eventName stays null, and the constructor still goes on to the cache lookup.
            this.eventName = dictionary.getString( keyValue );
            // After the name is removed, only the other attributes are re-parsed by Gson into the
            // JsonObject below.
            dictionary.remove( keyValue );

            Gson gson = new Gson();
            @SuppressWarnings("unused")
            JsonObject obj = gson.fromJson(dictionary.toString(), JsonObject.class);
            if (obj.size() > 0 ) {

            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        PageStateCache pageStateCache = PageStateCache.getInstance();

        java.util.UUID uuid = pageStateCache.getViewUUID();

        String randomId ="", parentId = "0";
        // The parent id stays "0" when the cache holds no view UUID.
        if(uuid!=null)
            parentId = uuid.toString();
        randomId = java.util.UUID.randomUUID().toString();

        Calendar cal = Calendar.getInstance();
        String timeStamp = String.valueOf(cal.getTimeInMillis());


    }

    public String getEventName() {
        return eventName;
    }
}
