/*
 * Holds a free-text comment and a one-to-five rating as a Gson-mapped object. The plain setters
 * and the chaining with-methods write the same fields, and the with-methods return the same
 * instance.
 */
package com.valsaro.myaccount.events.pojos.collector.event.eventdata.memostroubleshooting.d3.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class EditableData {

    // Gson serializes these under their field names.
    @Expose
    private String a;
    @Expose
    private Rating b;

    public String getComment() {
        return a;
    }

    public Rating getRating() {
        return b;
    }

    public void setComment(String comment) {
        this.a = comment;
    }

    public void setRating(Rating rating) {
        this.b = rating;
    }

    public EditableData withComment(String comment) {
        this.a = comment;
        return this;
    }

    public EditableData withRating(Rating rating) {
        this.b = rating;
        return this;
    }

    public enum Rating {

        @SerializedName("1")
        _1("1"),
        @SerializedName("2")
        _2("2"),
        @SerializedName("3")
        _3("3"),
        @SerializedName("4")
        _4("4"),
        @SerializedName("5")
        _5("5");
        private final String value;
        /**
         * The static block below fills this map. It runs after the constants exist and after this
         * initializer, so the map is already created when the loop writes to it.
         */
        private static Map<String, Rating> valuesByString = new HashMap<String, Rating>();

        static {
            for (Rating r : values()) {
                valuesByString.put(r.value, r);
            }
        }

        private Rating(String value) {
            this.value = value;
        }

        public static Rating fromValue(String value) {
            Rating r = valuesByString.get(value);
            if (r == null) {
                throw new IllegalArgumentException(value);
            } else {
                return r;
            }
        }

        @Override
        public String toString() {
            return this.value;
        }

    }

}
