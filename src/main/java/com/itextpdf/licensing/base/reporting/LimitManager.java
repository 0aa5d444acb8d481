/*
 * Tracks how many events of each type remain under each license key and product, and answers
 * whether an event may still be processed. Remaining counts live in limitsCache, which is rebuilt
 * from ILicenseServer responses under updateEventsLock. When a pair is missing from the cache, the
 * license file's own limit for that event, or its "default" limit, is used instead. Refreshes run
 * synchronously in getRemainingEvents and forceUpdateRemainingEvents, or on a background daemon
 * thread after hasLeftLimit, and waitTime, measured from lastUpdatedTime, throttles them. The
 * outcome of each refresh is later passed to the TimeWrapperStrategiesProcessor when an event is
 * checked whose last recorded call predates that refresh.
 */
package com.itextpdf.licensing.base.reporting;

import com.itextpdf.commons.utils.MessageFormatUtil;
import com.itextpdf.commons.utils.SystemUtil;
import com.itextpdf.licensing.base.LicenseFileService;
import com.itextpdf.licensing.base.exceptions.LicenseKeyException;
import com.itextpdf.licensing.base.licensefile.LicenseFile;
import com.itextpdf.licensing.base.licensefile.Limit;
import com.itextpdf.licensing.base.reporting.resultprocessor.TimeWrapperStrategiesProcessor;
import com.itextpdf.licensing.base.reporting.serverstatus.LicenseServerHealthStatus;
import com.itextpdf.licensing.base.reporting.volume.WaitTime;
import com.itextpdf.licensing.base.util.CollectionUtil;
import com.itextpdf.licensing.base.util.LimitsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class LimitManager {
    private final Object updateEventsLock = new Object();
    private final ILicenseServer server;
    /**
     * Keyed by license key, then product name, then event name, and holding remaining counts from
     * the last server response. Reads take no lock; writes happen only in updateLimitCache, which
     * runs under updateEventsLock.
     */
    private final Map<String, Map<String, Map<String, Long>>> limitsCache = new ConcurrentHashMap<String, Map<String, Map<String, Long>>>();
    private final WaitTime waitTime;
    private final TimeWrapperStrategiesProcessor resultProcessor;
    /**
     * Relative time of the last counted refresh attempt. It starts at construction time, so the
     * first throttled refresh waits a full wait time.
     */
    private final AtomicLong lastUpdatedTime;
    /**
     * Outcome of the latest refresh, starting as true. It is volatile because hasLeftLimit reads
     * it without taking updateEventsLock.
     */
    private volatile boolean lastUpdatedWasSuccess = true;

    public LimitManager(ILicenseServer server, long waitTimeInMillis, long maxWaitTimeInMillis,
            TimeWrapperStrategiesProcessor resultProcessor) {
        this.server = server;
        this.waitTime = new WaitTime(waitTimeInMillis, maxWaitTimeInMillis);
        this.resultProcessor = resultProcessor;
        this.lastUpdatedTime = new AtomicLong(SystemUtil.getRelativeTimeMillis());
    }

    /**
     * Refreshes at once, whatever the wait time. It may throw LicenseKeyException when the health
     * check reports a server-side problem.
     */
    public void forceUpdateRemainingEvents() {
        updateRemainingEvents(false);
    }

    public long getLastUpdatedTime() {
        return this.lastUpdatedTime.get();
    }

    /**
     * Refreshes only if the wait time has passed, then returns the cached counts for the file's
     * key and product, or an empty map.
     */
    public Map<String, Long> getRemainingEvents(LicenseFile licenseFile) {
        updateRemainingEvents(true);
        return extractRemainingEventsFromCache(licenseFile);
    }

    public boolean hasLeftLimit(LicenseFile licenseFile, String eventToCheck) {
        String product = licenseFile.getProduct();
        // Replays the latest refresh outcome to the processor when its record for this product and
        // event is older than that refresh, so onEventProcessing below sees it.
        if (this.resultProcessor.getLastMethodCallTime(product, eventToCheck) < lastUpdatedTime.get()) {
            if (lastUpdatedWasSuccess) {
                this.resultProcessor.onSuccess(product, eventToCheck);
            } else {
                this.resultProcessor.onFailure(product, eventToCheck);
            }
        }
        // If the processor rejects the event, a forced refresh is tried with its errors swallowed,
        // and the check is repeated once. A second LicenseKeyException propagates to the caller.
        try {
            this.resultProcessor.onEventProcessing(product, eventToCheck);
        } catch (LicenseKeyException e) {
            try {
                forceUpdateRemainingEvents();
            } catch (Exception exc) {
                //ignore
            }
            this.resultProcessor.onEventProcessing(product, eventToCheck);
        }
        // Starts a background refresh only when the wait time has passed; the answer below uses
        // whatever the cache holds now.
        updateRemainingEventsAsync();

        // The count must be strictly positive, so zero or a negative value means no limit is left.
        // This throws LicenseKeyException when neither the cache nor the license file gives a
        // limit.
        return extractRemainingEventsFromCacheForEvent(licenseFile, eventToCheck) > 0;
    }

    /**
     * A missing key or product yields a new empty modifiable map; a hit is returned wrapped by
     * CollectionUtil.unmodifiableMap.
     */
    private Map<String, Long> extractRemainingEventsFromCache(LicenseFile licenseFile) {
        Map<String, Map<String, Long>> licence = this.limitsCache.get(licenseFile.getKey());
        if (licence == null) {
            return new HashMap<String, Long>();
        } else {
            Map<String, Long> remainingEvents = licence.get(licenseFile.getProduct());
            return remainingEvents == null ? new HashMap<String, Long>() : CollectionUtil.unmodifiableMap(remainingEvents);
        }
    }

    private long extractRemainingEventsFromCacheForEvent(LicenseFile licenseFile, String eventName) {
        long remainingEvents;
        Map<String, Long> licenceRemainingEvents = extractRemainingEventsFromCache(licenseFile);
        // Example: the cache has no entry for "sign" and the license limits are {"default": 100},
        // so the default limit's initial value, 100, is returned.
        if (licenceRemainingEvents.containsKey(eventName)) {
            remainingEvents = licenceRemainingEvents.get(eventName);
        } else {
            Map<String, Limit> limits = licenseFile.getLimits();
            Limit limit = null;
            if (limits.containsKey(eventName)) {
                limit = limits.get(eventName);
            } else if (limits.containsKey("default")) {
                limit = limits.get("default");
            }

            // An event with neither its own limit nor a "default" one, or a limit without an
            // initial value, cannot be answered and fails.
            if (limit == null || limit.getInitialLimit() == null) {
                throw new LicenseKeyException(MessageFormatUtil.format(
                        "Unable to extract remaining events for \"{0}\" type of event \"{1}\" product.", eventName,
                        licenseFile.getProduct()));
            }

            remainingEvents = limit.getInitialLimit();
        }
        return remainingEvents;
    }

    private boolean hasProcessingTimeCome() {
        // The comparison is strict. With lastUpdatedTime 1000 and a wait time of 500, a check at
        // 1500 gives false and one at 1501 gives true.
        return SystemUtil.getRelativeTimeMillis() - this.lastUpdatedTime.get() > this.waitTime.getTime();
    }

    /**
     * Builds one request per license file known to LicenseFileService; files for which LimitsUtils
     * returns null are left out.
     */
    private List<ProductLimitsRequest> prepareRequestList() {
        List<LicenseFile> licenseFiles = LicenseFileService.getLicenseFiles();
        List<ProductLimitsRequest> requestList = new ArrayList<ProductLimitsRequest>(licenseFiles.size());

        for (LicenseFile licenseFile : licenseFiles) {
            ProductLimitsRequest productLimitsRequest = LimitsUtils.prepareLeftLimitsRequest(licenseFile);
            if (productLimitsRequest != null) {
                requestList.add(productLimitsRequest);
            }
        }
        return requestList;
    }

    private void updateLimitCache(List<ProductLimitsResponse> response) {
        // The whole cache is dropped first, so pairs missing from the response fall back to
        // license file initial limits until the next refresh.
        this.limitsCache.clear();
        for (ProductLimitsResponse productLimitsResponse : response) {
            //if license file cached for product
            LicenseFile licenseFile = LicenseFileService.getLicenseFileForProduct(productLimitsResponse.getProductName());
            if (licenseFile == null || !licenseFile.getKey().equals(productLimitsResponse.getLicenseKey())) {
                //ignore it, license file changed and response related to previous license file
                continue;
            }

            // LimitsUtils derives the stored counts from the license file and the response; they
            // are copied into a fresh concurrent map for each product.
            Map<String, Long> limits = new ConcurrentHashMap<String, Long>();
            limits.putAll(LimitsUtils.getActualLimits(licenseFile, productLimitsResponse));

            Map<String, Map<String, Long>> productToLimits = this.limitsCache.get(productLimitsResponse.getLicenseKey());
            if (productToLimits == null) {
                productToLimits = new ConcurrentHashMap<String, Map<String, Long>>();
                this.limitsCache.put(productLimitsResponse.getLicenseKey(), productToLimits);
            }
            productToLimits.put(productLimitsResponse.getProductName(), limits);
        }
    }

    /**
     * With shouldRespectWaitTime false the refresh is forced; with true it is skipped until
     * hasProcessingTimeCome. The lock serialises the time check with the refresh, so the check
     * sees the stamp of any refresh that has already finished.
     */
    private void updateRemainingEvents(boolean shouldRespectWaitTime) {
        synchronized (this.updateEventsLock) {
            if (!shouldRespectWaitTime || hasProcessingTimeCome()) {
                List<ProductLimitsRequest> requestList = prepareRequestList();
                // With no requests nothing is stamped, so the wait stays elapsed and the next
                // throttled call tries again.
                if (requestList.isEmpty()) {
                    return;
                }

                List<ProductLimitsResponse> response;
                try {
                    response = this.server.getRemainingEvents(requestList);
                    this.lastUpdatedWasSuccess = true;
                    this.waitTime.resetTime();
                    this.lastUpdatedTime.set(SystemUtil.getRelativeTimeMillis());
                } catch (Exception ex) {
                    // Any health status other than UNHEALTHY_ON_SERVER_SIDE counts as success. The
                    // failed request is then treated as an empty response, which empties the
                    // cache.
                    this.lastUpdatedWasSuccess = this.server.healthCheck() != LicenseServerHealthStatus.UNHEALTHY_ON_SERVER_SIDE;

                    if (this.lastUpdatedWasSuccess) {
                        //then server has healthy state
                        response = new ArrayList<ProductLimitsResponse>();
                        this.waitTime.resetTime();
                        this.lastUpdatedTime.set(SystemUtil.getRelativeTimeMillis());
                    } else {
                        // Only throttled refreshes call increaseWaitTime and restart the clock; a
                        // forced refresh that fails leaves the timing as it was before throwing.
                        if (shouldRespectWaitTime) {
                            this.waitTime.increaseWaitTime();
                            this.lastUpdatedTime.set(SystemUtil.getRelativeTimeMillis());
                        }
                        throw new LicenseKeyException("Unable to get license file limits.", ex);
                    }
                }

                updateLimitCache(response);
            }
        }
    }

    private void updateRemainingEventsAsync() {
        // This check takes no lock, so several threads may be started. Each repeats the check
        // under the lock, and a thread that arrives after another has stamped lastUpdatedTime
        // finds the wait not yet over.
        if (hasProcessingTimeCome()) {
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateRemainingEvents(true);
                    } catch (Exception ex) {
                        //ignore
                    }
                }
            });
            // A daemon thread, so a pending refresh does not keep the JVM running; its exceptions
            // are dropped.
            th.setDaemon(true);
            th.start();
        }
    }
}
