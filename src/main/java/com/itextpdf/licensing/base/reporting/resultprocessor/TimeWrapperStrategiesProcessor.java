package com.itextpdf.licensing.base.reporting.resultprocessor;

import com.itextpdf.licensing.base.licensefile.Limit;
import com.itextpdf.licensing.base.strategy.IStrategy;
import com.itextpdf.licensing.base.strategy.StrategyFactory;
import com.itextpdf.licensing.base.strategy.TimeWrapperStrategy;

/**
 * Provides limit updating unavailability strategies wrapped into {@link TimeWrapperStrategy} instances.
 */
public final class TimeWrapperStrategiesProcessor
        extends AbstractEventTypeMapperProcessor<TimeWrapperStrategy> {
    /**
     * Wraps the created strategy so that the time of its last call can be read back through
     * getLastMethodCallTime.
     */
    @Override
    public TimeWrapperStrategy createStrategyFromDefault(
            Limit limit,
            String productName,
            String eventType) {
        IStrategy strategy = StrategyFactory.createLimitUpdatingUnavailabilityStrategy(limit, productName, eventType);
        return new TimeWrapperStrategy(strategy);
    }

    /**
     * Gets last method call time by specified product.
     *
     * @return {@link TimeWrapperStrategy#getLastMethodCallTime()}, or {@link Long#MIN_VALUE} if there is no strategy
     */
    public long getLastMethodCallTime(final String productName, String limitingEventType) {
        // No reported time is smaller than Long.MIN_VALUE, so in a comparison a missing strategy
        // reads as never called.
        TimeWrapperStrategy strategy = getStrategy(productName, limitingEventType);
        if (strategy == null) {
            return Long.MIN_VALUE;
        }
        return strategy.getLastMethodCallTime();
    }
}
