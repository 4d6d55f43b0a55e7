package com.symerex.client.rest.data;

import java.util.List;

/** The recording API's answer to a created series recording: the series and the devices that record it. */
public class SeriesRecordingResponse {
    public String series_id;
    public List<String> devices;
}
