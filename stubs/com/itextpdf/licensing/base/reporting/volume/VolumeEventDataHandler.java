// Stands in for iText licensing-base's VolumeEventDataHandler (not served): registered events
// gather in the cache and go to the licence server in one batch; a batch the server does not take
// goes back to the cache and the wait before the next timed batch grows.
package com.itextpdf.licensing.base.reporting.volume;

import com.itextpdf.commons.actions.AbstractProductProcessITextEvent;
import com.itextpdf.commons.utils.SystemUtil;
import com.itextpdf.licensing.base.reporting.ILicenseServer;
import com.itextpdf.licensing.base.reporting.resultprocessor.EventTypeMapperProcessor;

import java.util.List;
import java.util.Timer;

public class VolumeEventDataHandler {
    private final VolumeDataCacheComparatorBased cache;
    private final VolumeDataFactory dataFactory;
    private final WaitTime waitTime;
    private final ILicenseServer licenseServer;
    private final EventTypeMapperProcessor reportingProcessor;
    private volatile long lastProcessingTime = SystemUtil.getRelativeTimeMillis();
    Thread shutdownHook;
    Timer timer;

    public VolumeEventDataHandler(VolumeDataCacheComparatorBased cache, VolumeDataFactory dataFactory,
            long initialWaitTimeMillis, long maxWaitTimeMillis, ILicenseServer licenseServer,
            EventTypeMapperProcessor reportingProcessor) {
        this.cache = cache;
        this.dataFactory = dataFactory;
        this.waitTime = new WaitTime(initialWaitTimeMillis, maxWaitTimeMillis);
        this.licenseServer = licenseServer;
        this.reportingProcessor = reportingProcessor;
    }

    public void checkEvent(String productName, String eventType) {
        reportingProcessor.onEventProcessing(productName, eventType);
    }

    public void register(AbstractProductProcessITextEvent event) {
        final VolumeData volumeData = dataFactory.create(event);
        synchronized (cache) {
            cache.put(volumeData);
        }
    }

    void tryProcessIfTimeHasCome() {
        if (SystemUtil.getRelativeTimeMillis() - lastProcessingTime > waitTime.getTime()) {
            tryProcessRest();
        }
    }

    public void tryProcessRest() {
        final List<VolumeData> rest;
        synchronized (cache) {
            rest = cache.retrieveAll();
        }
        lastProcessingTime = SystemUtil.getRelativeTimeMillis();
        if (rest.isEmpty()) {
            return;
        }
        boolean written;
        try {
            written = licenseServer.write(VolumeDataAggregator.aggregateVolumeEvents(rest));
        } catch (Exception e) {
            written = false;
        }
        if (written) {
            waitTime.resetTime();
        } else {
            synchronized (cache) {
                cache.putAll(rest);
            }
            waitTime.increaseWaitTime();
        }
        for (VolumeData volumeData : rest) {
            if (written) {
                reportingProcessor.onSuccess(volumeData.getProductName(), volumeData.getEventType());
            } else {
                reportingProcessor.onFailure(volumeData.getProductName(), volumeData.getEventType());
            }
        }
    }
}
