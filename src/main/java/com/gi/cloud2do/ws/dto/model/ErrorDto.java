package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error payload the server sends inside the XML "string" element (not wrapped in "Data"). The
 * response code is set by the client from the HTTP status.
 */
public class ErrorDto {

    @SerializedName("Error")
    String error;
    @SerializedName("ServerErrorCode")
    int serverErrorCode;
    @SerializedName("ResponseCode")
    int responseCode;
    @SerializedName("ProviderName")
    String providerName;

    public ErrorDto() {
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getServerErrorCode() {
        return serverErrorCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getProviderName() {
        return providerName;
    }
}
