// Stands in for iText licensing-base's IVolumeResultProcessor (not served): what a result
// processor is told about a product's event.
package com.itextpdf.licensing.base.reporting.resultprocessor;

public interface IVolumeResultProcessor {
    void onEventProcessing(String productName, String eventType);

    void onFailure(String productName, String eventType);

    void onSuccess(String productName, String eventType);
}
