/*
 * Supplies limit-exceeded strategies. A pair with no stored strategy gets one built by
 * StrategyFactory from the product's default limit, and the shared base class caches it.
 */
package com.itextpdf.licensing.base.reporting.resultprocessor;

import com.itextpdf.licensing.base.licensefile.Limit;
import com.itextpdf.licensing.base.strategy.IStrategy;
import com.itextpdf.licensing.base.strategy.StrategyFactory;

/**
 * Provides limit exceeded strategies per product and event type.
 */
public final class ExceededStrategiesProcessor
        extends AbstractEventTypeMapperProcessor<IStrategy> {
    @Override
    public IStrategy createStrategyFromDefault(
            Limit limit,
            String productName,
            String eventType) {
        return StrategyFactory.createLimitExceededStrategy(limit, productName, eventType);
    }

    /**
     * Same lookup as getStrategy, including lazy creation and caching from the default limit;
     * returns null when neither applies.
     */
    public IStrategy extractStrategy(final String productName, final String limitingEventType) {
        return getStrategy(productName, limitingEventType);
    }
}
