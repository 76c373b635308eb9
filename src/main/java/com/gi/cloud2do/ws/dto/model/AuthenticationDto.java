/*
 * Builds the push registration request body. The Builder collects the three values through chained
 * calls, and build passes the builder to the private constructor, which copies them. Gson then
 * writes each field under its SerializedName key.
 */
package com.gi.cloud2do.ws.dto.model;

import com.gi.cloud2do.model.enums.ClientPlatform;
import com.google.gson.annotations.SerializedName;

/**
 * Push notification registration: the token, the device id and the client platform.
 */
public class AuthenticationDto {

    @SerializedName("RegistrationToken")
    String registrationToken;
    @SerializedName("DeviceId")
    String deviceId;
    @SerializedName("ClientPlatform")
    ClientPlatform clientPlatform;

    /**
     * Leaves every field null, giving Gson a plain instance to fill when reading.
     */
    public AuthenticationDto() {
    }

    private AuthenticationDto(Builder builder) {
        this.registrationToken = builder.registrationToken;
        this.deviceId = builder.deviceId;
        this.clientPlatform = builder.clientPlatform;
    }

    public static class Builder {

        String registrationToken;
        String deviceId;
        ClientPlatform clientPlatform;

        public Builder() {
        }

        public Builder registrationToken(String registrationToken) {
            this.registrationToken = registrationToken;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder clientPlatform(ClientPlatform clientPlatform) {
            this.clientPlatform = clientPlatform;
            return this;
        }

        /**
         * Each call makes a new DTO from the builder's current values, so one builder can produce
         * several requests.
         */
        public AuthenticationDto build() {
            return new AuthenticationDto(this);
        }
    }
}
