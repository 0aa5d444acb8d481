// Stands in for iText licensing-base's com.itextpdf.licensing.base.util.PortingUtils (not served):
// a UTC timestamp, and report totals read as JSON turned into maps of longs (through Jackson).
package com.itextpdf.licensing.base.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class PortingUtils {

    private PortingUtils() {
    }

    public static Map<String, Map<String, Map<String, Long>>> castJsonObjectToAlreadyReportedData(Object data) {
        return new ObjectMapper().convertValue(data,
                new TypeReference<Map<String, Map<String, Map<String, Long>>>>() {
                });
    }

    public static String getUtcTimestamp(long timeMillis) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMillis));
    }
}
