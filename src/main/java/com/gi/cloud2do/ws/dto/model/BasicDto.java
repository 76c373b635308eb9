/*
 * A subclass builder extends Builder with its own type as T and sets the shared values through it.
 * Its build passes the builder to a constructor that first calls BasicDto(Builder), then copies
 * the subclass fields.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of the request DTOs: the caller's language, user id and company id. Subclasses
 * build on the self-typed Builder so its methods chain without casts.
 */
public class BasicDto {

    @SerializedName("Language")
    String language;
    /**
     * userID and companyID are primitives, so an id that was never set is written as 0 rather than
     * left out.
     */
    @SerializedName("UserID")
    long userID;
    @SerializedName("CompanyID")
    long companyID;

    public BasicDto() {
    }

    /**
     * Copies the three shared values. Subclass constructors reach this through super, so the
     * shared fields are filled before their own.
     */
    public BasicDto(Builder<?> builder) {
        this.language = builder.language;
        this.userID = builder.userID;
        this.companyID = builder.companyID;
    }

    public long getCompanyID() {
        return companyID;
    }

    public void setCompanyID(long companyID) {
        this.companyID = companyID;
    }

    /**
     * T is the concrete builder type. The unchecked casts below are correct only while a subclass
     * passes itself as T, as CompanySettingsDto.Builder does.
     */
    public static class Builder<T extends Builder<T>> {

        String language;
        long userID;
        long companyID;

        public Builder() {
        }

        @SuppressWarnings("unchecked")
        public T language(String language) {
            this.language = language;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T userID(long userID) {
            this.userID = userID;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T companyID(long companyID) {
            this.companyID = companyID;
            return (T) this;
        }

        /**
         * On a plain BasicDto.Builder this yields a BasicDto. Subclasses override it to return
         * their own type.
         */
        public BasicDto build() {
            return new BasicDto(this);
        }
    }
}
