// Stands in for iText licensing-base's StrategyFactory (not served): a limit gets a strategy that
// refuses processing (LicenseKeyException) after a failure until the next success; no limit, none.
package com.itextpdf.licensing.base.strategy;

import com.itextpdf.commons.utils.MessageFormatUtil;
import com.itextpdf.licensing.base.exceptions.LicenseKeyException;
import com.itextpdf.licensing.base.licensefile.Limit;

public final class StrategyFactory {

    private StrategyFactory() {
    }

    public static IStrategy createLimitExceededStrategy(Limit limit, String productName, String eventType) {
        return createRefusingStrategy(limit, productName, eventType);
    }

    public static IStrategy createEventReportingUnavailabilityStrategy(Limit limit, String productName, String eventType) {
        return createRefusingStrategy(limit, productName, eventType);
    }

    public static IStrategy createLimitUpdatingUnavailabilityStrategy(Limit limit, String productName, String eventType) {
        return createRefusingStrategy(limit, productName, eventType);
    }

    private static IStrategy createRefusingStrategy(Limit limit, final String productName, final String eventType) {
        if (limit == null) {
            return null;
        }
        return new IStrategy() {
            private volatile boolean failed;

            @Override
            public void onSuccess() {
                failed = false;
            }

            @Override
            public void onFailure() {
                failed = true;
            }

            @Override
            public void onProcessing() {
                if (failed) {
                    throw new LicenseKeyException(MessageFormatUtil.format(
                            "Event with type \"{0}\" for product \"{1}\" is refused.", eventType, productName));
                }
            }
        };
    }
}
