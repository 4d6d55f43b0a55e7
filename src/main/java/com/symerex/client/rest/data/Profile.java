package com.symerex.client.rest.data;

import java.util.Map;

/**
 * A user profile of the account, as the core services send it.
 */
public class Profile {
    public String profile_id;
    public String account_id;
    public String user_regions;
    public String region;
    public boolean is_admin;
    public Map<String, String> extended_properties;
}
