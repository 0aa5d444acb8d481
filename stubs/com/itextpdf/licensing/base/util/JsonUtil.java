// Stands in for iText licensing-base's com.itextpdf.licensing.base.util.JsonUtil (not served):
// JSON to objects through Jackson databind; a failure throws LicenseKeyException.
package com.itextpdf.licensing.base.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.licensing.base.exceptions.LicenseKeyException;

public final class JsonUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonUtil() {
    }

    public static <T> T deserializeFromString(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new LicenseKeyException("Unable to deserialize JSON.", e);
        }
    }

    public static <T> T deserializeFromString(String json, TypeReference<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new LicenseKeyException("Unable to deserialize JSON.", e);
        }
    }
}
