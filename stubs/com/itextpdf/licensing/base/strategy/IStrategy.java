// Stands in for iText licensing-base's com.itextpdf.licensing.base.strategy.IStrategy (not
// served): what to do on a check's success or failure and when an event is processed.
package com.itextpdf.licensing.base.strategy;

public interface IStrategy {
    void onSuccess();

    void onFailure();

    void onProcessing();
}
