package com.symerex.client.rest.data;

/**
 * A program of the guide; times in seconds since the epoch.
 */
public class ProgramData {
    public String id;
    public String channel_id;
    public String title;
    public long start_time;
    public long end_time;
    public boolean is_catchup_enabled;
    public boolean is_startover_enabled;
}
