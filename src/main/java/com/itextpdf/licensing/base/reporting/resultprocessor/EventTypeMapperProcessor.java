package com.itextpdf.licensing.base.reporting.resultprocessor;

import com.itextpdf.licensing.base.licensefile.Limit;
import com.itextpdf.licensing.base.strategy.IStrategy;
import com.itextpdf.licensing.base.strategy.StrategyFactory;

/**
 * Maps products and event types to event reporting unavailability strategies created from default limits.
 */
public final class EventTypeMapperProcessor
        extends AbstractEventTypeMapperProcessor<IStrategy> {
    /**
     * Runs only when no strategy is stored for the event type but the product has a default limit.
     * The base class stores the result unless it is null.
     */
    @Override
    public IStrategy createStrategyFromDefault(
            Limit limit,
            String productName,
            String eventType) {
        return StrategyFactory.createEventReportingUnavailabilityStrategy(limit, productName, eventType);
    }
}
