// Stands in for iText licensing-remote's com.itextpdf.licensing.remote.apigateway.ApiGatewayClient
// (not served): a licence server stand-in that contacts nothing and always refuses (403, no body).
package com.itextpdf.licensing.remote.apigateway;

public final class ApiGatewayClient {
    private static final int FORBIDDEN = 403;

    public ApiGatewayClient(String host, String path) {
    }

    public ApiGatewayClient setTimeoutMillis(int timeoutMillis) {
        return this;
    }

    public ApiGatewayResponse makePostRequest() {
        return new ApiGatewayResponse(FORBIDDEN, null);
    }
}
