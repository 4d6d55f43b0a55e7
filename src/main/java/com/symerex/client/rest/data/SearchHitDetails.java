package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One hit of the guide search; for a channel search the result carries the channel.
 */
public class SearchHitDetails {
    public Result result;

    public static class Result {
        public ChannelData channel;
    }

    /** A page of search hits. */
    public static class Response {
        public List<SearchHitDetails> hits = new ArrayList<>();
        public int total;
    }
}
