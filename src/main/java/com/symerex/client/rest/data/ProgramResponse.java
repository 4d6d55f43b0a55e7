package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The programs the guide API returns for a query.
 */
public class ProgramResponse {
    public List<ProgramData> programs = new ArrayList<>();
}
