/*
 * Gates and reports licensed product events against the per-event limits in each product's license
 * file, through one shared instance. updateReportingForProduct turns a license's limits into three
 * strategy maps and installs them in the processors. On first need it also creates a
 * ServerConnector that pairs a volume data handler with a LimitManager. checkEvent resolves the
 * limit, passes the event to the connector and then calls success or failure callbacks.
 * reportEvent registers each confirmed event once. Writes to serverConnector, the processors and
 * reportedEvents happen under syncLock; the connector is torn down once neither the reporting nor
 * the limit processor holds strategies.
 */
package com.itextpdf.licensing.base.reporting;

import com.itextpdf.commons.actions.AbstractProductProcessITextEvent;
import com.itextpdf.commons.actions.confirmations.ConfirmEvent;
import com.itextpdf.commons.utils.MapUtil;
import com.itextpdf.commons.utils.MessageFormatUtil;
import com.itextpdf.licensing.base.LicenseFileService;
import com.itextpdf.licensing.base.actions.LicenseITextProductEventProcessor;
import com.itextpdf.licensing.base.exceptions.LicenseKeyException;
import com.itextpdf.licensing.base.licensefile.LicenseFile;
import com.itextpdf.licensing.base.licensefile.Limit;
import com.itextpdf.licensing.base.licensefile.LimitType;
import com.itextpdf.licensing.base.reporting.resultprocessor.EventTypeMapperProcessor;
import com.itextpdf.licensing.base.reporting.resultprocessor.ExceededStrategiesProcessor;
import com.itextpdf.licensing.base.reporting.resultprocessor.TimeWrapperStrategiesProcessor;
import com.itextpdf.licensing.base.reporting.volume.VolumeDataCacheComparatorBased;
import com.itextpdf.licensing.base.reporting.volume.VolumeDataFactory;
import com.itextpdf.licensing.base.reporting.volume.VolumeEventDataHandler;
import com.itextpdf.licensing.base.reporting.volume.VolumeEventDataHandlerUtil;
import com.itextpdf.licensing.base.strategy.IStrategy;
import com.itextpdf.licensing.base.strategy.StrategyFactory;
import com.itextpdf.licensing.base.strategy.TimeWrapperStrategy;
import com.itextpdf.licensing.base.util.ReportedEventsSet;

import java.util.HashMap;
import java.util.Map;

import unnamed.Logger;
import unnamed.LoggerCache;

/**
 * Class responsible for the reporting of the given product events.
 * It is a singleton, use {@link ReportingHandler#getInstance() method to get the instance}.
 */
final class ReportingHandler implements IReportingHandler {
    /**
     * Used only to warn when an event should be sent but no reporting strategy or connector
     * exists.
     */
    private static final Logger LOGGER = new LoggerCache().getLogger(ReportingHandler.class.getName());

    /**
     * Created eagerly at class load; the private constructor makes this the only instance.
     */
    private static final ReportingHandler INSTANCE = new ReportingHandler();

    /**
     * Stays null until a product's strategies are installed, is swapped by updateRemoteHandlers
     * and is set back to null by cleanupIfNothingRegisteredLeft; several methods return early when
     * it is null.
     */
    private ServerConnector serverConnector;

    /**
     * Supplies the strategy whose onSuccess, onFailure and onProcessing callbacks checkEvent
     * invokes for a product and event type.
     */
    private final ExceededStrategiesProcessor exceededProcessor = new ExceededStrategiesProcessor();

    /**
     * Also handed to every VolumeEventDataHandler; isReportableEvent asks it whether a product and
     * event pair can be reported.
     */
    private final EventTypeMapperProcessor reportingProcessor = new EventTypeMapperProcessor();

    /**
     * Passed to each LimitManager; its emptiness, together with reportingProcessor's, decides
     * teardown.
     */
    private final TimeWrapperStrategiesProcessor limitProcessor = new TimeWrapperStrategiesProcessor();

    /**
     * Lets reportEvent register each confirm event at most once.
     */
    private final ReportedEventsSet reportedEvents = new ReportedEventsSet();

    private final Object syncLock = new Object();

    private ReportingHandler() {
    }

    /**
     * exceededProcessor is not consulted, so its strategies alone do not keep the connector alive.
     */
    private void cleanupIfNothingRegisteredLeft() {
        if (this.reportingProcessor.isEmpty() && this.limitProcessor.isEmpty()) {
            // The field is cleared before the old connector is flushed, so later calls see no
            // connector instead of one being shut down.
            ServerConnector deprecatedConnector = serverConnector;
            serverConnector = null;
            destroyRemoteHandlers(deprecatedConnector);
            // A null argument clears the reporting configuration taken from the last license.
            LicenseKeyReportingConfigurer.updateLicenseData(null);
        }
    }

    private ServerConnector createRemoteHandlers() {
        final VolumeDataCacheComparatorBased cache = new VolumeDataCacheComparatorBased(
                new VolumeEventDataHandlerUtil.BiggerCountComparator());
        // The server comes from whichever factory is configured at call time, so a rebuild picks
        // up changed server settings.
        final ILicenseServer licenseServer = LicenseServerFactoryKeeper.getLicenseServerFactory()
                .obtainConfiguredLicenseServer();
        final VolumeDataFactory dataFactory = new VolumeDataFactory();
        // Wait times come from the helper currently held by ReportingHandlerHelperKeeper, so
        // replacing the helper changes the timing of connectors built afterwards.
        final IReportingHandlerHelper handlerHelper = ReportingHandlerHelperKeeper.getReportingHandlerHelper();
        final VolumeEventDataHandler newVolumeDataHandler = new VolumeEventDataHandler(
                cache, dataFactory, handlerHelper.getInitialWaitTimeForReporting(),
                handlerHelper.getMaxWaitTimeForReporting(),
                licenseServer, this.reportingProcessor);
        final LimitManager limitManager = new LimitManager(licenseServer,
                handlerHelper.getInitialLeftLimitsObtainingWaitTime(),
                handlerHelper.getMaxLeftLimitsObtainingWaitTime(), limitProcessor);
        return new ServerConnector(newVolumeDataHandler, limitManager);
    }

    /**
     * Shutdown hooks and timed processing are disabled before tryProcessRest, so no scheduled run
     * overlaps the final flush of pending data.
     */
    private void destroyRemoteHandlers(ServerConnector obj) {
        if (null != obj) {
            VolumeEventDataHandlerUtil.disableShutdownHooks(obj.getVolumeDataHandler());
            VolumeEventDataHandlerUtil.disableTimedProcessing(obj.getVolumeDataHandler());
            obj.getVolumeDataHandler().tryProcessRest();
        }
    }

    /**
     * Get the instance of the class.
     *
     * @return The instance.
     */
    public static ReportingHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the event's own limit, else the "default" entry, else null; with limits {"default":
     * D} and event "merge", D is returned.
     */
    private static Limit getLimitFromLicenseFile(LicenseFile licenseFile, String eventType) {
        if (null == licenseFile || null == licenseFile.getLimits()) {
            return null;
        }
        Limit result = licenseFile.getLimits().get(eventType);
        if (null == result) {
            result = licenseFile.getLimits().get("default");
        }
        return result;
    }

    private void initializeRemoteHandlers() {
        if (null == serverConnector) {
            updateRemoteHandlers(createRemoteHandlers());
        }
    }

    /**
     * Never returns for a missing or forbidden limit: it throws LicenseKeyException instead.
     */
    private static boolean isEventLimitCheckRedundant(LicenseFile licenseFile, String eventType) {
        Limit result = getLimitFromLicenseFile(licenseFile, eventType);
        if (null == result || LimitType.forbidden.equals(result.getLimitType())) {
            throw new LicenseKeyException(MessageFormatUtil.format(
                    "Event with type \"{0}\" for product \"{1}\" is forbidden.",
                    eventType, licenseFile.getProduct()));
        }
        // The check is skipped for unlimited limits or when checkLimits is Boolean.FALSE; a null
        // checkLimits still requires checking.
        return LimitType.unlimited == result.getLimitType() || Boolean.FALSE.equals(result.getCheckLimits());
    }

    /**
     * True only when a license and limit exist, the limit sends events, a reporting strategy
     * matches and a connector is present.
     */
    private boolean isReportableEvent(String productName, String eventType) {
        final LicenseFile licenseFile = LicenseFileService.getLicenseFileForProduct(productName);
        if (null == licenseFile) {
            return false;
        }
        final Limit limit = getLimitFromLicenseFile(licenseFile, eventType);
        final boolean sendEvents = null != limit && limit.getSendEvents();
        if (sendEvents) { //sendEvents : on
            final boolean matchingStrategyFound = this.reportingProcessor.isProcessable(productName, eventType);
            // Sending is requested but cannot be done, so the event is dropped with a warning
            // rather than failing.
            if (!matchingStrategyFound || null == serverConnector) {
                LOGGER.warn("Missing entities to report the specified event");
                return false;
            }
        }
        return sendEvents;
    }

    /**
     * Runs under syncLock. License data is applied first, then exceeded strategies, then the
     * connector is created and its remaining events refreshed, and last the reporting and limit
     * strategies are installed.
     */
    private void synchronizedFieldsUpdate(LicenseFile licenseFile,
                                          Map<String, IStrategy> reportedMap, Limit defaultLimit,
                                          Map<String, TimeWrapperStrategy> limitsMap,
                                          Map<String, IStrategy> exceededLimitMap) {
        synchronized (syncLock) {
            LicenseKeyReportingConfigurer.updateLicenseData(licenseFile.getEventReporting());
            try {
                String productName = licenseFile.getProduct();
                this.exceededProcessor.putAllStrategiesWithDefaultLimit(productName, defaultLimit,
                        exceededLimitMap);
                initializeRemoteHandlers();
                this.serverConnector.forceUpdateRemainingEvents();
                this.reportingProcessor.putAllStrategiesWithDefaultLimit(productName, defaultLimit,
                        reportedMap);
                this.limitProcessor.putAllStrategiesWithDefaultLimit(productName, defaultLimit,
                        limitsMap);
            } catch (Exception e) {
                cleanupIfNothingRegisteredLeft();
                throw e;
            }
        }
    }

    /**
     * Removes the product from all three processors, then drops the connector if no other product
     * still needs it.
     */
    private void unloadLicenseFileForProduct(String productName) {
        synchronized (syncLock) {
            this.reportingProcessor.removeStrategies(productName);
            this.limitProcessor.removeStrategies(productName);
            this.exceededProcessor.removeStrategies(productName);
            cleanupIfNothingRegisteredLeft();
        }
    }

    /**
     * The new connector's shutdown hook and timer are registered before it becomes current, and
     * the old one is flushed only after the swap.
     */
    private void updateRemoteHandlers(ServerConnector newInstance) {
        if (null == newInstance) {
            return;
        }
        ServerConnector deprecatedConnector = this.serverConnector;
        //scheduled execution handling
        VolumeEventDataHandlerUtil.registerProcessAllShutdownHook(newInstance.getVolumeDataHandler());
        VolumeEventDataHandlerUtil.registerTimedProcessing(newInstance.getVolumeDataHandler());

        this.serverConnector = newInstance;
        destroyRemoteHandlers(deprecatedConnector);
    }

    @Override
    public void checkEvent(LicenseITextProductEventProcessor eventProcessor, String eventTypeName) {
        IStrategy handler;
        boolean hasLeftLimit;
        synchronized (syncLock) {
            String productName = eventProcessor.getProductName();
            LicenseFile licenseFile = LicenseFileService.getLicenseFileForProduct(productName);
            if (null == licenseFile) {
                //no license information - no checking
                return;
            }
            // May throw LicenseKeyException for a missing or forbidden limit, which leaves the
            // synchronized block.
            if (isEventLimitCheckRedundant(licenseFile, eventTypeName)) {
                return;
            }

            if (null == serverConnector) {
                return;
            }

            // The event goes to the volume handler before the remaining limit is looked up.
            serverConnector.checkEvent(productName, eventTypeName);

            handler = exceededProcessor.extractStrategy(productName, eventTypeName);
            if (null == handler) {
                return;
            }

            // Computed inside the lock with the same connector that received the event.
            hasLeftLimit = serverConnector.hasLeftLimit(licenseFile, eventTypeName);
        }
        // release lock
        if (hasLeftLimit) {
            handler.onSuccess();
        } else {
            // The product is asked to refresh its license before the failure strategy runs.
            eventProcessor.tryToUpdateCurrentLicense();
            handler.onFailure();
        }

        // Runs after either outcome.
        handler.onProcessing();
    }

    @Override
    public Map<String, Long> getRemainingEvents(LicenseFile licenseFile) {
        // The field is read once without the lock, so the null check and the call both use the
        // same connector; an empty map is returned when there is none.
        ServerConnector connector = serverConnector;
        LimitManager limitHandler = connector == null ? null : connector.getLimitHandler();
        return null == limitHandler ? new HashMap<>() : limitHandler.getRemainingEvents(licenseFile);
    }

    @Override
    public void reportEvent(ConfirmEvent reportableEvent) {
        synchronized (syncLock) {
            AbstractProductProcessITextEvent event = reportableEvent.getConfirmedEvent();
            // The duplicate check comes first. When isReportableEvent is true, serverConnector was
            // non-null inside the same locked block, so the register call below has a connector.
            if (!reportedEvents.containsEvent(reportableEvent) && isReportableEvent(event.getProductName(), event.getEventType())) {
                serverConnector.register(event);
                reportedEvents.putEvent(reportableEvent);
            }
        }
    }

    @Override
    public void updateReportingConfig() {
        // Only existing connectors are rebuilt; the unlocked check avoids creating one when no
        // product needs it.
        if (serverConnector == null) {
            return;
        }
        synchronized (syncLock) {
            updateRemoteHandlers(createRemoteHandlers());
        }
    }

    @Override
    public void updateReportingForProduct(String productName) {
        LicenseFile licenseFile = LicenseFileService.getLicenseFileForProduct(productName);
        // A product with no license has all its strategies unloaded.
        if (null == licenseFile) {
            unloadLicenseFileForProduct(productName);
            return;
        }
        final Map<String, IStrategy> reportingMap = new HashMap<String, IStrategy>();
        final Map<String, TimeWrapperStrategy> limitMap = new HashMap<String, TimeWrapperStrategy>();
        final Map<String, IStrategy> exceededMap = new HashMap<String, IStrategy>();
        Limit defaultLimit = null;
        String product = licenseFile.getProduct();
        boolean sendEvents = false;
        // All three strategies are built for every entry, including "default", whose strategies
        // are then discarded.
        for (Map.Entry<String, Limit> event : licenseFile.getLimits().entrySet()) {
            Limit limit = event.getValue();
            String eventType = event.getKey();
            // Available strategies.
            IStrategy exceededStrategy = StrategyFactory.createLimitExceededStrategy(limit, product, eventType);
            IStrategy reportingStrategy = StrategyFactory.createEventReportingUnavailabilityStrategy(limit, product, eventType);
            TimeWrapperStrategy limitUpdatingStrategy = new TimeWrapperStrategy(StrategyFactory
                    .createLimitUpdatingUnavailabilityStrategy(limit, product, eventType));
            // The default entry goes into no map; it only sets sendEvents and becomes the fallback
            // limit for the processors.
            if ("default".equals(eventType)) {
                sendEvents = limit != null && Boolean.TRUE.equals(limit.getSendEvents());
                defaultLimit = limit;
                continue;
            } else {
                // Null strategies are skipped. limitUpdatingStrategy is always a new object, so
                // limitMap is empty only when the license has no non-default entries.
                MapUtil.<String, IStrategy>putIfNotNull(exceededMap, eventType, exceededStrategy);
                MapUtil.<String, IStrategy>putIfNotNull(reportingMap, eventType, reportingStrategy);
                MapUtil.<String, TimeWrapperStrategy>putIfNotNull(limitMap, eventType, limitUpdatingStrategy);
            }

        }
        // With limits {"default": sendEvents false}, both maps stay empty and the product is
        // unloaded. If "default" sends events, the strategies are installed even when the maps are
        // empty.
        if ((reportingMap.isEmpty() || limitMap.isEmpty()) && !sendEvents) {
            unloadLicenseFileForProduct(productName);
        } else {
            synchronizedFieldsUpdate(licenseFile, reportingMap, defaultLimit, limitMap, exceededMap);
        }
    }

    /**
     * A structure that represents the server-connected data handlers: VolumeEventDataHandler and LimitManager.
     */
    public static class ServerConnector {

        private final VolumeEventDataHandler volumeDataHandler;

        private final LimitManager limitManager;

        /**
         * Create a new {@link ServerConnector} instance.
         */
        public ServerConnector(VolumeEventDataHandler newDataHandler, LimitManager newLimitManager) {
            this.volumeDataHandler = newDataHandler;
            this.limitManager = newLimitManager;
        }

        /**
         * Perform check of the event.
         *
         * @param event     The name of the product the event belongs to.
         * @param eventName The event name.
         */
        public void checkEvent(String event, String eventName) {
            volumeDataHandler.checkEvent(event, eventName);
        }

        /**
         * Forcibly update the remaining events held by the {@link LimitManager}.
         */
        public void forceUpdateRemainingEvents() {
            limitManager.forceUpdateRemainingEvents();
        }

        /**
         * Get the current {@link LimitManager} instance.
         *
         * @return The current limit manager
         */
        public LimitManager getLimitHandler() {
            return limitManager;
        }

        /**
         * Get the current {@link VolumeEventDataHandler} instance.
         *
         * @return The current data handler.
         */
        public VolumeEventDataHandler getVolumeDataHandler() {
            return volumeDataHandler;
        }

        /**
         * Obtain the boolean switch whether product has left some limit.
         *
         * @param currentLicense The current license file instance.
         * @param eventName      The event type.
         * @return Whether product has left some limit.
         */
        public boolean hasLeftLimit(LicenseFile currentLicense, String eventName) {
            // Delegates to the same LimitManager that getRemainingEvents queries.
            return this.limitManager.hasLeftLimit(currentLicense, eventName);
        }

        /**
         * Register the event.
         *
         * @param event {@link AbstractProductProcessITextEvent} The event
         */
        public void register(AbstractProductProcessITextEvent event) {
            // Hands the event to the volume handler that destroyRemoteHandlers later flushes with
            // tryProcessRest.
            volumeDataHandler.register(event);
        }
    }
}
