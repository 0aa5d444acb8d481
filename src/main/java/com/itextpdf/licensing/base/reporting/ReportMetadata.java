/*
 * The JSON-mapped metadata of a report file: key version, creation time, free-form sequence data
 * and a hash. Only the hash can change after construction. LocalFileLicenseServer keeps its
 * already-reported event totals in sequenceData and reads them back in processMetadata.
 */
package com.itextpdf.licensing.base.reporting;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public final class ReportMetadata {

    @JsonProperty("licensekeyVersion")
    private final String licensekeyVersion;

    @JsonProperty("fileCreationTime")
    private final String fileCreationTime;

    @JsonProperty("sequenceData")
    private final Map<String, Object> sequenceData;

    @JsonProperty("hash")
    private String hash;

    public ReportMetadata(@JsonProperty("licensekeyVersion") String licensekeyVersion,
            @JsonProperty("fileCreationTime") String fileCreationTime,
            @JsonProperty("sequenceData") Map<String, Object> sequenceData,
            @JsonProperty("hash") String hash) {
        this.licensekeyVersion = licensekeyVersion;
        this.fileCreationTime = fileCreationTime;
        // Stored as passed, without copying. Null is allowed and means there is no sequence data.
        this.sequenceData = sequenceData;
        this.hash = hash;
    }

    public String getFileCreationTime() {
        return fileCreationTime;
    }

    public String getHash() {
        return hash;
    }

    public String getLicensekeyVersion() {
        return licensekeyVersion;
    }

    public Map<String, Object> getSequenceData() {
        return sequenceData;
    }

    /**
     * Sets the hash of this metadata.
     *
     * @return this metadata instance.
     */
    public ReportMetadata setHash(String hash) {
        this.hash = hash;
        return this;
    }
}
