package com.gi.cloud2do.ws;

import com.gi.cloud2do.ws.dto.model.ErrorDto;

/**
 * Thrown when the server answers with an error status. The payload is the parsed error body and
 * may be null when the body could not be read as an error.
 */
public class WebServiceException extends Exception {

    private ErrorDto errorPayload;

    public WebServiceException(ErrorDto errorPayload, int responseCode) {
        super("Response code: " + responseCode);
        this.errorPayload = errorPayload;
    }

    public ErrorDto getErrorPayload() {
        return errorPayload;
    }
}
