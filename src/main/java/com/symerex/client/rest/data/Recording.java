package com.symerex.client.rest.data;

/**
 * A recording of a program on a recording device (DVR), as the recording API sends it; times in
 * seconds since the epoch. series_id is empty for a recording that belongs to no series.
 */
public class Recording {
    public String id;
    public String program_id;
    public String series_id = "";
    public String channel_id;
    public String title;
    public long start_time;
    public long end_time;
    public long expiry_time;
}
