// Stands in for iText licensing-base's AbstractLocalFileServer (not served): the base of a licence
// server on local report files; it holds no report file, so it reads none and writes nothing.
package com.itextpdf.licensing.base.reporting;

import java.util.List;
import java.util.Map;

abstract class AbstractLocalFileServer<T> {

    public abstract Map<String, Object> calculateSequenceData();

    public abstract String getDisclaimer();

    public abstract String getReportFileExtension();

    public abstract String getReportFilePrefix();

    public void processLine(String line) {
    }

    public void processMetadata(ReportMetadata metadata) {
    }

    public void resetSequenceData() {
    }

    public void setNewFileSequenceData() {
    }

    public void updateConfig() {
    }

    public boolean writeData(List<T> data) {
        return false;
    }
}
