/*
 * Wraps the single Verified flag from a JSON response; when the key is missing, the primitive
 * stays false.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

public class VerificationDto {

    @SerializedName("Verified")
    boolean verified;

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
