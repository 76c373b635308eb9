package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request to add or remove a favourite: either an indicator or a team member. The id that is not
 * set stays null and is left out of the JSON.
 */
public class FavoriteDto extends BasicDto {

    @SerializedName("IndicatorID")
    Long indicatorID;
    @SerializedName("MemberID")
    Long memberID;

    public FavoriteDto() {
    }

    private FavoriteDto(Builder builder) {
        super(builder);
        this.indicatorID = builder.indicatorID;
        this.memberID = builder.memberID;
    }

    public static class Builder extends BasicDto.Builder<Builder> {

        Long indicatorID;
        Long memberID;

        public Builder() {
        }

        public Builder indicatorID(long indicatorID) {
            this.indicatorID = indicatorID;
            return this;
        }

        public Builder memberID(long memberID) {
            this.memberID = memberID;
            return this;
        }

        @Override
        public FavoriteDto build() {
            return new FavoriteDto(this);
        }
    }
}
