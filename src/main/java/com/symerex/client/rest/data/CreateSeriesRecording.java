package com.symerex.client.rest.data;

import java.util.List;

import com.symerex.client.connect.core.recording.RecordingProfile;

/** A series recording to create: the series, the devices that record it, its settings and the user's chosen profile. */
public class CreateSeriesRecording {
    public final String series_id;
    public final List<String> devices;
    public final RecordingProfile config;
    public final RecordingProfile profile;

    public CreateSeriesRecording(String seriesId, List<String> devices, RecordingProfile config, RecordingProfile profile) {
        this.series_id = seriesId;
        this.devices = devices;
        this.config = config;
        this.profile = profile;
    }
}
