/*
 * Acts as an ILicenseServer by counting the events recorded in local report data and subtracting
 * them from the requested limits. The counts are kept in reportedEvents and come from three
 * places: write after a successful superclass write, processLine for each data line read back, and
 * processMetadata, which replaces them with totals stored in the file's sequence data.
 * calculateSequenceData turns the counts back into that sequence data form, and the reset hooks
 * clear them together with the superclass state. getInstance creates one shared instance lazily
 * and writes a health check record on every call.
 */
package com.itextpdf.licensing.base.reporting;

import com.fasterxml.jackson.core.type.TypeReference;
import com.itextpdf.commons.utils.MessageFormatUtil;
import com.itextpdf.licensing.base.exceptions.LicenseKeyException;
import com.itextpdf.licensing.base.reporting.serverstatus.LicenseServerHealthStatus;
import com.itextpdf.licensing.base.reporting.volume.ProductUsage;
import com.itextpdf.licensing.base.reporting.volume.VolumeDataAggregator;
import com.itextpdf.licensing.base.util.CollectionUtil;
import com.itextpdf.licensing.base.util.JsonUtil;
import com.itextpdf.licensing.base.util.PortingUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class LocalFileLicenseServer extends AbstractLocalFileServer<ProductUsage> implements ILicenseServer {

    public static final String ALREADY_REPORTED_DATA_KEY = "alreadyReportedData";
    public static final String DISCLAIMER = "Please note that the information collected by iText Volume Reporting Mechanism is in human-readable form and available for inspection right in this file. The Volume Records contain timestamps and hashes which do not contain meaningful information about the environment and are used purely for technical purposes. Please refer to the SLA at https://vendor.example/legal";

    public static final String REPORT_FILE_EXTENSION = "ulvd";
    public static final String REPORT_FILE_PREFIX = "itext_volume_data_";

    /**
     * The shared instance; it is null until the first getInstance and again after resetInstance.
     */
    private static LocalFileLicenseServer instance;

    /**
     * Maps license key, then product name, then event name, to the number of events counted so
     * far. AtomicLong lets a count grow in place.
     */
    private final Map<String, Map<String, Map<String, AtomicLong>>> reportedEvents = new ConcurrentHashMap<String, Map<String, Map<String, AtomicLong>>>();

    private LocalFileLicenseServer() {
    }

    private void clear() {
        if (this.reportedEvents != null) {
            this.reportedEvents.clear();
        }
    }

    public static LocalFileLicenseServer getInstance() {
        // The first call builds an empty instance; later calls refresh the existing one through
        // updateConfig.
        if (instance == null) {
            instance = new LocalFileLicenseServer();
        } else {
            instance.updateConfig();
        }

        // Every call appends a health check record stamped with the helper's current time. Any
        // failure is rethrown as LicenseKeyException carrying the cause's message.
        try {
            List<ProductUsage> events = VolumeDataAggregator
                    .createHealthCheckUsage(LocalFileServerHelperKeeper.getHelper().getCurrentTime());
            instance.write(events);
        } catch (Exception e) {
            throw new LicenseKeyException(
                    MessageFormatUtil.format("Health check writing failed. Exception message: \"{0}\".",
                            e.getMessage()), e);
        }

        return instance;
    }

    private Map<String, AtomicLong> getReportedEventsForProduct(String key, String productName) {
        Map<String, Map<String, AtomicLong>> productEvents = this.reportedEvents.get(key);
        Map<String, AtomicLong> events = productEvents == null ? null : productEvents.get(productName);
        // Returns the live counts map when it exists, otherwise CollectionUtil's empty map, so
        // lookups never create entries.
        return events == null ? CollectionUtil.<String, AtomicLong>emptyMap() : events;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Adds each usage record's counts onto the totals, creating missing key and product levels.
     * Example: totals {"a": 3} and a record {"a": 2, "b": 1} give {"a": 5, "b": 1}.
     */
    private void updateReportedEvents(List<ProductUsage> data) {
        for (ProductUsage productUsage : data) {
            Map<String, Map<String, AtomicLong>> events = this.reportedEvents.get(productUsage.getLicenseKey());
            if (events == null) {
                events = new ConcurrentHashMap<String, Map<String, AtomicLong>>();
                this.reportedEvents.put(productUsage.getLicenseKey(), events);
            }
            Map<String, AtomicLong> productEvents = events.get(productUsage.getProductName());
            if (productEvents == null) {
                productEvents = new ConcurrentHashMap<String, AtomicLong>();
                events.put(productUsage.getProductName(), productEvents);
            }
            for (Map.Entry<String, Long> event : productUsage.getEvents().entrySet()) {
                long eventValue = event.getValue();
                String eventKey = event.getKey();

                if (productEvents.containsKey(eventKey)) {
                    productEvents.get(eventKey).addAndGet(eventValue);
                } else {
                    productEvents.put(eventKey, new AtomicLong(eventValue));
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> calculateSequenceData() {
        // TreeMaps sort every level by key, so the same counts always give the same output order;
        // values are copied out of the AtomicLongs as plain longs.
        Map<String, Map<String, Map<String, Long>>> sequenceData = new TreeMap<String, Map<String, Map<String, Long>>>();

        for (Map.Entry<String, Map<String, Map<String, AtomicLong>>> entry : this.reportedEvents.entrySet()) {
            Map<String, Map<String, Long>> licenseKeyData = new TreeMap<String, Map<String, Long>>();
            sequenceData.put(entry.getKey(), licenseKeyData);

            for (Map.Entry<String, Map<String, AtomicLong>> productEntry : entry.getValue().entrySet()) {
                Map<String, Long> productData = new TreeMap<String, Long>();
                licenseKeyData.put(productEntry.getKey(), productData);

                for (Map.Entry<String, AtomicLong> eventEntry : productEntry.getValue().entrySet()) {
                    productData.put(eventEntry.getKey(), eventEntry.getValue().get());
                }
            }
        }

        // With no license keys counted there is no sequence data, which is signalled by null
        // rather than an empty map.
        if (sequenceData.isEmpty()) {
            return null;
        }

        Map<String, Object> result = new TreeMap<String, Object>();
        result.put(ALREADY_REPORTED_DATA_KEY, sequenceData);

        return result;
    }

    @Override
    public String getDisclaimer() {
        return DISCLAIMER;
    }

    @Override
    public List<ProductLimitsResponse> getRemainingEvents(List<ProductLimitsRequest> requestList) {
        List<ProductLimitsResponse> result = new ArrayList<ProductLimitsResponse>(requestList.size());

        for (ProductLimitsRequest request : requestList) {
            Map<String, AtomicLong> reportedEventsForProduct = getReportedEventsForProduct(request.getLicenseKey(),
                    request.getProductName());

            // The LinkedHashMap keeps the explicit limits in request order, followed by events
            // covered only by "default".
            Map<String, Long> remainingEvents = new LinkedHashMap<String, Long>();
            Map<String, Long> limits = request.getLimits();
            for (Map.Entry<String, Long> limit : limits.entrySet()) {
                String limitKey = limit.getKey();
                // "default" is not an event itself; below it is applied to reported events that
                // have no limit of their own.
                if ("default".equals(limitKey)) {
                    continue;
                }

                // An event never reported counts as zero used, so it keeps its full limit. Results
                // go negative once usage passes the limit.
                long reportedEventsValue = reportedEventsForProduct.containsKey(limitKey) ?
                        reportedEventsForProduct.get(limitKey).get() : 0L;
                remainingEvents.put(limitKey, limit.getValue() - reportedEventsValue);
            }

            // Example: limits {"a": 10, "default": 5} with reported {"a": 3, "b": 2} give {"a": 7,
            // "b": 3}. An unreported event without its own limit gets no entry here.
            Long defaultLimit = limits.get("default");
            if (defaultLimit != null) {
                for (Map.Entry<String, AtomicLong> reportedEvent : reportedEventsForProduct.entrySet()) {
                    String reportedEventKey = reportedEvent.getKey();
                    if (!limits.containsKey(reportedEventKey)) {
                        remainingEvents.put(reportedEventKey,
                                defaultLimit - reportedEventsForProduct.get(reportedEventKey).get());
                    }
                }
            }

            result.add(new ProductLimitsResponse(request.getLicenseKey(), request.getProductName(), remainingEvents));
        }

        return result;
    }

    @Override
    public String getReportFileExtension() {
        return REPORT_FILE_EXTENSION;
    }

    @Override
    public String getReportFilePrefix() {
        return REPORT_FILE_PREFIX;
    }

    @Override
    public LicenseServerHealthStatus healthCheck() {
        // Always healthy, so in LimitManager a failed getRemainingEvents against this server is
        // treated as success with an empty response.
        return LicenseServerHealthStatus.HEALTHY;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processLine(String line) {
        // The superclass sees every line first, the disclaimer included.
        super.processLine(line);
        if (line.startsWith("\"") && line.endsWith("\"")) {
            // Line disclaimer has extra quotes around it. We just skip it.
            return;
        }

        // Every other line must be a JSON DataWithHash of ProductUsage records; null from
        // deserialisation is rejected, and the records are added to the counts.
        DataWithHash<ProductUsage> dataWithHash = JsonUtil.deserializeFromString(line,
                new TypeReference<DataWithHash<ProductUsage>>() {
                });

        if (dataWithHash == null) {
            throw new LicenseKeyException("Unable to deserialize report file data line.");
        }

        this.updateReportedEvents(dataWithHash.getData());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processMetadata(ReportMetadata metadata) {
        super.processMetadata(metadata);

        // Counts are rebuilt from scratch: they are cleared here and seeded from the stored
        // already-reported totals, and any line processed afterwards adds on top.
        clear();

        Map<String, Object> sequenceData = metadata.getSequenceData();

        // Without sequence data, or without its alreadyReportedData entry, the counts stay empty.
        if (sequenceData != null && sequenceData.get(ALREADY_REPORTED_DATA_KEY) != null) {
            // PortingUtils converts the deserialised JSON object into nested maps, and each level
            // is copied into new concurrent maps with fresh AtomicLongs.
            Map<String, Map<String, Map<String, Long>>> alreadyReportedData = PortingUtils
                    .castJsonObjectToAlreadyReportedData(sequenceData.get(ALREADY_REPORTED_DATA_KEY));

            for (Map.Entry<String, Map<String, Map<String, Long>>> entry : alreadyReportedData.entrySet()) {
                Map<String, Map<String, AtomicLong>> licenseData = new ConcurrentHashMap<String, Map<String, AtomicLong>>();
                this.reportedEvents.put(entry.getKey(), licenseData);

                for (Map.Entry<String, Map<String, Long>> productEntry : entry.getValue().entrySet()) {
                    Map<String, AtomicLong> productData = new ConcurrentHashMap<String, AtomicLong>();
                    licenseData.put(productEntry.getKey(), productData);

                    for (Map.Entry<String, Long> eventEntry : productEntry.getValue().entrySet()) {
                        productData.put(eventEntry.getKey(), new AtomicLong(eventEntry.getValue()));
                    }
                }
            }
        }
    }

    @Override
    public void resetSequenceData() {
        // Counts are cleared before the superclass resets its own sequence data.
        this.clear();
        super.resetSequenceData();
    }

    @Override
    public void setNewFileSequenceData() {
        this.clear();
        super.setNewFileSequenceData();
    }

    @Override
    public boolean write(List<ProductUsage> data) {
        // Counts grow only when the superclass reports success, so a failed write leaves remaining
        // events unchanged.
        boolean result = super.writeData(data);
        if (result) {
            updateReportedEvents(data);
        }

        return result;
    }
}
