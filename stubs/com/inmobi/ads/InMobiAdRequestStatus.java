// Stand-in for InMobi's InMobiAdRequestStatus: why an ad request failed (a code and a message).
package com.inmobi.ads;

public final class InMobiAdRequestStatus {

    public enum StatusCode {
        NETWORK_UNREACHABLE
    }

    private final StatusCode statusCode;
    private final String message;

    InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
