package com.itextpdf.licensing.base.reporting.serverstatus;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.itextpdf.commons.utils.MessageFormatUtil;
import com.itextpdf.commons.utils.SystemUtil;
import com.itextpdf.licensing.base.util.JsonUtil;
import com.itextpdf.licensing.remote.apigateway.ApiGatewayClient;
import com.itextpdf.licensing.remote.apigateway.ApiGatewayResponse;

import java.util.concurrent.atomic.AtomicLong;

import unnamed.Logger;
import unnamed.LoggerCache;

/**
 * This class is responsible for the health check of the license service. It stores the result of the health check
 * request and returns this result during the next request. Additionally, it contains the time when it is necessary to
 * check license service health again.
 * <p>
 * The health check is performed for the application instance by the request to the AWS API Gateway.
 * If licensing service is not healthy, the value of {@link HealthCheckHolder#lastLicenseServerHealthStatus} is set to
 * {@link LicenseServerHealthStatus#UNHEALTHY_ON_SERVER_SIDE}.
 * In {@link HealthCheckHolder#healthCheck()},
 * there is a check whether the time from SystemUtil.getRelativeTimeMillis() is greater than the time for the next check
 * {@link HealthCheckHolder#timeForNextCheck}. If this is the case, a health check is performed. Otherwise,
 * the response of the latest health check is returned.
 */
public final class HealthCheckHolder {
    /**
     * Converts the server's cacheTimeoutSeconds to the millisecond scale of
     * SystemUtil.getRelativeTimeMillis.
     */
    private static final long MILLISECONDS_IN_SECOND = 1000;
    private static final String AWS_API_HEALTH_CHECK_HOST = "sdk-health.licensing.example";
    private static final String AWS_API_HEALTH_CHECK_PATH = "/v1/health";
    private static final int SUCCESS_STATUS_CODE = 200;
    /**
     * Used as the request timeout. healthCheck holds its lock for the whole request, so other
     * callers wait that long too.
     */
    private static final int HEALTH_CHECK_REQUEST_TIMEOUT_MILLIS = 45 * 1000;
    private static final Logger LOGGER = new LoggerCache().getLogger(HealthCheckHolder.class.getName());
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final HealthCheckHolder INSTANCE = new HealthCheckHolder();

    private final Object healthCheckLock;
    private final ApiGatewayClient apiGatewayClient;
    private final AtomicLong timeForNextCheck;
    private LicenseServerHealthStatus lastLicenseServerHealthStatus;

    private HealthCheckHolder() {
        healthCheckLock = new Object();
        apiGatewayClient = new ApiGatewayClient(
                AWS_API_HEALTH_CHECK_HOST,
                AWS_API_HEALTH_CHECK_PATH).setTimeoutMillis(HEALTH_CHECK_REQUEST_TIMEOUT_MILLIS);
        lastLicenseServerHealthStatus = LicenseServerHealthStatus.HEALTHY;
        // Long.MIN_VALUE makes the first healthCheck call send a request, because a relative time
        // is practically always greater.
        timeForNextCheck = new AtomicLong(Long.MIN_VALUE);
    }

    public static HealthCheckHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The method which makes a health check request to the AWS API Gateway, reads the response status
     * value and sets accordingly the following:
     * <ul>
     *      <li>
     *          {@link LicenseServerHealthStatus#HEALTHY} if the API Gateway response status value is
     *          {@link HealthCheckHolder#SUCCESS_STATUS_CODE}, and {@link HealthCheckResponse#sdkFlowHealthy}
     *          equal to {@code true};
     *      </li>
     *      <li>
     *          {@link LicenseServerHealthStatus#UNHEALTHY_ON_SERVER_SIDE} if the API Gateway response status value is
     *          {@link HealthCheckHolder#SUCCESS_STATUS_CODE}, and {@link HealthCheckResponse#sdkFlowHealthy}
     *          equal to {@code false};
     *      </li>
     *      <li>
     *          {@link LicenseServerHealthStatus#UNHEALTHY_ON_CLIENT_SIDE} in any other cases.
     *      </li>
     * </ul>
     */
    private void performHealthCheckRequest() {
        final ApiGatewayResponse apiGatewayResponse = apiGatewayClient.makePostRequest();
        final LicenseServerHealthStatus licenseServerHealthStatus;

        // Only a 200 response moves timeForNextCheck. After any other status it stays unchanged,
        // so the next healthCheck call sends a new request.
        if (apiGatewayResponse.getStatus() == SUCCESS_STATUS_CODE) {
            // Example: cacheTimeoutSeconds 30 at relative time 1000 sets the next check to 31000.
            // A missing field arrives as null and throws when unboxed. The next-check time is set
            // before sdkFlowHealthy is read, so a failure there still holds its status until that
            // time.
            HealthCheckResponse healthCheckResponse =
                    JsonUtil.deserializeFromString(apiGatewayResponse.getBody(), HealthCheckResponse.class);

            // transform seconds into milliseconds to be compatible with SystemUtil.getRelativeTimeMillis()
            timeForNextCheck.set(
                    SystemUtil.getRelativeTimeMillis() +
                            healthCheckResponse.getCacheTimeoutSeconds() * MILLISECONDS_IN_SECOND);

            licenseServerHealthStatus = healthCheckResponse.getSdkFlowHealthy()
                    ? LicenseServerHealthStatus.HEALTHY
                    : LicenseServerHealthStatus.UNHEALTHY_ON_SERVER_SIDE;
        } else {
            licenseServerHealthStatus = LicenseServerHealthStatus.UNHEALTHY_ON_CLIENT_SIDE;
        }

        // Written only here and in healthCheck's catch, both under healthCheckLock.
        lastLicenseServerHealthStatus = licenseServerHealthStatus;
    }

    /**
     * Checking and requesting share one lock, so at most one request is in flight. Threads waiting
     * behind it reuse its result when it set a later next-check time.
     */
    public LicenseServerHealthStatus healthCheck() {
        synchronized (healthCheckLock) {
            if (SystemUtil.getRelativeTimeMillis() > timeForNextCheck.get()) {
                try {
                    performHealthCheckRequest();
                } catch (Exception e) {
                    // Every exception, including a failed deserialization, maps to
                    // UNHEALTHY_ON_CLIENT_SIDE. Unless the next-check time was already moved, the
                    // next call retries.
                    lastLicenseServerHealthStatus = LicenseServerHealthStatus.UNHEALTHY_ON_CLIENT_SIDE;
                    LOGGER.error(
                            MessageFormatUtil.format(
                                    "Exception with message \"{0}\" was thrown during the health check.",
                                    e.getMessage()), e);
                }
            }
            return lastLicenseServerHealthStatus;
        }
    }

    /**
     * Data transfer object with the following fields returned by AWS API Gateway as the response on the health check request.
     * <ul>
     *      <li>
     *          {@link HealthCheckResponse#sdkFlowHealthy} - whether SDK flow is healthy on the licensing server side
     *          at the moment;
     *      </li>
     *      <li>
     *          {@link HealthCheckResponse#cacheTimeoutSeconds} - a timeout in seconds during which the result of the
     *          last successful request is stored. That is, when {@link HealthCheckHolder#healthCheck()}
     *          is called before this timeout is expired, it just returns the result of the latest health check.
     *      </li>
     * </ul>
     */
    public static final class HealthCheckResponse {
        /**
         * Boxed types let absent JSON fields deserialize as null instead of failing here.
         */
        @JsonProperty("sdkFlowHealthy")
        private final Boolean sdkFlowHealthy;
        @JsonProperty("cacheTimeoutSeconds")
        private final Long cacheTimeoutSeconds;

        public HealthCheckResponse(
                @JsonProperty("sdkFlowHealthy") Boolean sdkFlowHealthy,
                @JsonProperty("cacheTimeoutSeconds") Long cacheTimeoutSeconds) {
            this.sdkFlowHealthy = sdkFlowHealthy;
            this.cacheTimeoutSeconds = cacheTimeoutSeconds;
        }

        public Long getCacheTimeoutSeconds() {
            return cacheTimeoutSeconds;
        }

        public Boolean getSdkFlowHealthy() {
            return sdkFlowHealthy;
        }
    }
}
