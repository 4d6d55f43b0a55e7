/*
 * Two string constants naming the version 1 and version 3 profile actions.
 */
package app.auth.storage;

public class ProfileActions {
    public static final String PROFILE_V1_ACTION_NAME = "PROFILE_V1";
    public static final String PROFILE_V3_ACTION_NAME = "PROFILE_V3";

}
