package com.symerex.client.rest.data;

/** A series, as the recording API names the series of its recordings. */
public class SeriesData {
    public String id;
    public String title;
}
