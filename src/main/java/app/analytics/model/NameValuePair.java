package app.analytics.model;

import com.google.gson.annotations.Expose;

/**
 * The NameValuePair model describes typical key-value entries for both dictionaries and lists.
 */
public class NameValuePair {
    @Expose
    private String name;
    @Expose
    private String value;

    /**
     * name is used in the case of a dictionary entry, this would be the key.
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * the value (can be nil) of the dictionary key (name) or array element.
     * @return
     *     The value
     */
    public String getValue() {
        // A null value is left out of the JSON by default Gson settings rather than written as
        // null.
        return value;
    }

    /**
     * name is used in the case of a dictionary entry, this would be the key.
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * the value (can be nil) of the dictionary key (name) or array element.
     * @param value
     *     The value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * name is used in the case of a dictionary entry, this would be the key.
     * @param name
     *     The name
     */
    public NameValuePair withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * the value (can be nil) of the dictionary key (name) or array element.
     * @param value
     *     The value
     */
    public NameValuePair withValue(String value) {
        this.value = value;
        return this;
    }

}
