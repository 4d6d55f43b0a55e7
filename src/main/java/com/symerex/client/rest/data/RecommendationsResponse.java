package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The content a recommendation service names, best first, as hits like the guide search's.
 */
public class RecommendationsResponse {
    public List<SearchHitDetails> hits = new ArrayList<>();
}
