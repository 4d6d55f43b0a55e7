package com.symerex.client.rest.data;

import java.util.List;

/** The recordings the recording API lists. */
public class RecordingsResponse {
    public List<Recording> recording;
}
