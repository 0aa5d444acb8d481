// Stands in for iText licensing-base's DefaultLocalFileServerHelper (not served): the current
// time as a UTC timestamp.
package com.itextpdf.licensing.base.reporting;

import com.itextpdf.licensing.base.reporting.volume.VolumeDataAggregator;

final class DefaultLocalFileServerHelper implements ILocalFileServerHelper {

    @Override
    public String getCurrentTime() {
        return VolumeDataAggregator.getCurrentTimeForSendUsage();
    }
}
