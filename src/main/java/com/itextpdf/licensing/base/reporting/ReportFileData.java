/*
 * An immutable pair of a report file's metadata and its last hash.
 */
package com.itextpdf.licensing.base.reporting;

final class ReportFileData {
    private final ReportMetadata metadata;
    private final String lastHash;

    public ReportFileData(ReportMetadata metadata, String lastHash) {
        this.metadata = metadata;
        this.lastHash = lastHash;
    }

    public String getLastHash() {
        return lastHash;
    }

    public ReportMetadata getMetadata() {
        return metadata;
    }
}
