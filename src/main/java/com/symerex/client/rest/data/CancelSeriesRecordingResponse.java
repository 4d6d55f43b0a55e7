package com.symerex.client.rest.data;

import java.util.List;

/** The recording API's answer to a cancelled series recording: one error for each channel it could not cancel on. */
public class CancelSeriesRecordingResponse {
    public List<String> errors;

    public boolean hasErrors() {
        return errors != null && !errors.isEmpty();
    }
}
