package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One hit of the guide search; for a channel search the result carries the channel, for content
 * the item's ref id, ref type, shared id, title and kind (movie, episode ...), and a program's data.
 */
public class SearchHitDetails {
    public Result result;

    public static class Result {
        public ChannelData channel;
        public String ref_id;
        public String ref_type;
        public String shared_id;
        public String title;
        public String content_type;
        public ProgramData program;
    }

    /** A page of search hits. */
    public static class Response {
        public List<SearchHitDetails> hits = new ArrayList<>();
        public int total;
    }
}
