package com.meizu.comm.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extra request headers, each name with its values.
 */
public class RequestHeaders {
    /**
     * Kept in insertion order; the map is handed out live, so callers add headers to it directly.
     */
    private final Map<String, List<String>> headerMap = new LinkedHashMap<>();

    public Map<String, List<String>> getHeaderMap() {
        return headerMap;
    }
}
