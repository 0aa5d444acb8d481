// Stands in for iText licensing-base's TimeWrapperStrategy (not served): passes each call on to
// the wrapped strategy, if any, and keeps the time of the last call (Long.MIN_VALUE before any).
package com.itextpdf.licensing.base.strategy;

import com.itextpdf.commons.utils.SystemUtil;

public class TimeWrapperStrategy implements IStrategy {
    private final IStrategy strategy;
    private volatile long lastMethodCallTime = Long.MIN_VALUE;

    public TimeWrapperStrategy(IStrategy strategy) {
        this.strategy = strategy;
    }

    public long getLastMethodCallTime() {
        return lastMethodCallTime;
    }

    @Override
    public void onSuccess() {
        lastMethodCallTime = SystemUtil.getRelativeTimeMillis();
        if (strategy != null) {
            strategy.onSuccess();
        }
    }

    @Override
    public void onFailure() {
        lastMethodCallTime = SystemUtil.getRelativeTimeMillis();
        if (strategy != null) {
            strategy.onFailure();
        }
    }

    @Override
    public void onProcessing() {
        lastMethodCallTime = SystemUtil.getRelativeTimeMillis();
        if (strategy != null) {
            strategy.onProcessing();
        }
    }
}
