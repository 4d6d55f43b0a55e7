/*
 * Holds a contact's msisdn and email, which Gson fills from JSON fields of the same names; it has
 * only getters.
 */
package forgotpassword.model;

import com.google.gson.annotations.SerializedName;

public class ContactInfo {

    @SerializedName("msisdn")
    private String msisdn;
    @SerializedName("email")
    private String email;

    public String getEmail() {
        return email;
    }

    public String getMsisdn() {
        return msisdn;
    }
}
