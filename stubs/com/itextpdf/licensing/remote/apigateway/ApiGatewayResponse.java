// Stands in for iText licensing-remote's com.itextpdf.licensing.remote.apigateway.ApiGatewayResponse
// (not served): an HTTP status and body.
package com.itextpdf.licensing.remote.apigateway;

public final class ApiGatewayResponse {
    private final int status;
    private final String body;

    public ApiGatewayResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}
