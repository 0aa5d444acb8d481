/*
 * Routes per-product, per-event-type callbacks (processing, failure, success) to strategy objects
 * held in a two-level map keyed by product name, then by event type. When no strategy is stored
 * for a pair but the product has a default limit, the subclass factory method builds one, and it
 * is cached so later calls reuse it. Registration methods replace or add strategies and default
 * limits. The event callbacks do nothing for pairs that resolve to no strategy.
 */
package com.itextpdf.licensing.base.reporting.resultprocessor;

import com.itextpdf.licensing.base.licensefile.Limit;
import com.itextpdf.licensing.base.strategy.IStrategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractEventTypeMapperProcessor<T extends IStrategy> implements IVolumeResultProcessor {

    private final Object syncLock = new Object();

    private final Map<String, Map<String, T>> strategiesMap = new ConcurrentHashMap<>();
    private final Map<String, Limit> defaultLimits = new ConcurrentHashMap<>();

    /**
     * Get-or-create runs under the lock so that two threads asking for the same new product share
     * one inner map; otherwise one thread's map could be replaced and its strategies lost. Even a
     * plain lookup for an unknown product leaves an empty inner map behind.
     */
    private Map<String, T> getStrategiesMap(String productName) {
        synchronized (syncLock) {
            Map<String, T> product2EventStrategies = strategiesMap.get(productName);
            if (product2EventStrategies == null) {
                product2EventStrategies = new ConcurrentHashMap<>();
                strategiesMap.put(productName, product2EventStrategies);
            }
            return product2EventStrategies;
        }
    }

    public abstract T createStrategyFromDefault(final Limit defaultLimit, final String productName, final String eventType);

    /**
     * An explicitly stored strategy wins over the default limit. If the factory returns null,
     * nothing is cached, so the next call for that pair tries the factory again.
     */
    public T getStrategy(String productName, String eventType) {
        Map<String, T> product2EventStrategies = getStrategiesMap(productName);
        T strategy = product2EventStrategies.get(eventType);

        if ((strategy == null) && defaultLimits.containsKey(productName)) {
            final Limit defaultLimit = defaultLimits.get(productName);
            strategy = createStrategyFromDefault(defaultLimit, productName, eventType);
            if (strategy != null) {
                putStrategy(productName, eventType, strategy);
            }
        }
        return strategy;
    }

    /**
     * Inner maps left empty by lookups or removals do not count; only a default limit or at least
     * one stored strategy makes the processor non-empty.
     */
    public boolean isEmpty() {
        if (!defaultLimits.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, Map<String, T>> product2StrategyMap : strategiesMap.entrySet()) {
            if (!product2StrategyMap.getValue().isEmpty()) {
                return false;
            }
        }
        return true;
    }


   public boolean isProcessable(String productName, String eventType) {
        return getStrategy(productName, eventType) != null;
    }

    @Override
    public void onEventProcessing(final String productName, final String eventType) {
        final T strategy = getStrategy(productName, eventType);
        if (strategy != null) {
            strategy.onProcessing();
        }
    }

    @Override
    public void onFailure(final String productName, final String eventType) {
        final T strategy = getStrategy(productName, eventType);
        if (strategy != null) {
            strategy.onFailure();
        }
    }

    @Override
    public void onSuccess(final String productName, final String eventType) {
        final T strategy = getStrategy(productName, eventType);
        if (strategy != null) {
            strategy.onSuccess();
        }
    }

    /**
     * Replaces rather than merges: the product's previous default limit and strategies are dropped
     * first. A null default therefore leaves the product with only the given explicit strategies.
     */
    public void putAllStrategiesWithDefaultLimit(final String productName, final Limit defaultLimit, final Map<String, T> strategies) {
        removeStrategies(productName);

        if (defaultLimit != null) {
            putDefaultLimit(productName, defaultLimit);
        }

        final Map<String, T> product2EventStrategies = getStrategiesMap(productName);
        product2EventStrategies.putAll(strategies);
    }

    public void putDefaultLimit(String productName, Limit defaultLimit) {
        defaultLimits.put(productName, defaultLimit);
    }

    public void putStrategy(final String productName, final String limitingEventType, final T strategy) {
        final Map<String, T> product2EventStrategies = getStrategiesMap(productName);
        product2EventStrategies.put(limitingEventType, strategy);
    }

    public void removeStrategies(final String productName) {
        defaultLimits.remove(productName);
        final Map<String, T> product2EventStrategies = getStrategiesMap(productName);
        product2EventStrategies.clear();
    }
}
