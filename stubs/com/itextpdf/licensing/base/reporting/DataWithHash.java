// Stands in for iText licensing-base's com.itextpdf.licensing.base.reporting.DataWithHash (not
// served): one report file line, its data and its hash, read as JSON.
package com.itextpdf.licensing.base.reporting;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public final class DataWithHash<T> {
    @JsonProperty("data")
    private final List<T> data;

    @JsonProperty("hash")
    private final String hash;

    public DataWithHash(@JsonProperty("data") List<T> data, @JsonProperty("hash") String hash) {
        this.data = data;
        this.hash = hash;
    }

    public List<T> getData() {
        return data;
    }
}
