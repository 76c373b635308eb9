/*
 * Carries one score log entry for an indicator between the app and a JSON web service, with Gson
 * @SerializedName keys mapping each field to its wire name. Gson or the setters fill an instance,
 * or the nested Builder builds one, and build() passes the builder to the builder constructor.
 * Both date fields are stored in their wire form and converted through C2doUtilities on every
 * read, so a getter does not simply echo what the matching setter stored.
 */
package com.gi.cloud2do.ws.dto.model;

import com.gi.cloud2do.C2doUtilities;
import com.google.gson.annotations.SerializedName;

public class ScoreDetailDto extends BasicDto {

	@SerializedName("LogID")
	Long id;
	@SerializedName("LastModifiedByName")
	String addedByName;
	/**
	 * Primitive long, so a missing LastModifiedTimestamp deserializes as 0 rather than null;
	 * getDateUpdated converts whatever value is stored.
	 */
	@SerializedName("LastModifiedTimestamp")
	long dateUpdated;
	@SerializedName("Value")
	Float value;
	/**
	 * Holds the date as the Builder's logDate or date method left it, or as the service sent it;
	 * getDate converts it on each read, so the value passed to setDate is not the value getDate
	 * returns.
	 */
	@SerializedName("LogDate")
	Long date;
	@SerializedName("Comment")
	String comment;
	@SerializedName("Budget")
	Long budget;
	@SerializedName("IndicatorID")
	Long indicatorID;
	@SerializedName("MonitoringByID")
	Long monitoringByID;
	@SerializedName("IndicatorPeriodID")
	Long indicatorPeriodID;


	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Long getDate() {
		return C2doUtilities.customDateToOrdinaryDatFormat(date);
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public Long getBudget() {
		return budget;
	}

	public void setBudget(Long budget) {
		this.budget = budget;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the addedByName
	 */
	public String getAddedByName() {
		return addedByName;
	}

	/**
	 * @param addedByName the addedByName to set
	 */
	public void setAddedByName(String addedByName) {
		this.addedByName = addedByName;
	}

	/**
	 * @return the dateUpdated
	 */
	public long getDateUpdated() {
		return C2doUtilities.customDateToOrdinaryDatFormat(dateUpdated);
	}

	/**
	 * @param dateUpdated the dateUpdated to set
	 */
	public void setDateUpdated(long dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public Long getIndicatorID() {
		return indicatorID;
	}

	public void setIndicatorID(Long indicatorID) {
		this.indicatorID = indicatorID;
	}

	public Long getIndicatorPeriodID() {
		return indicatorPeriodID;
	}

	public void setIndicatorPeriodID(Long indicatorPeriodID) {
		this.indicatorPeriodID = indicatorPeriodID;
	}

	public Long getMonitoringByID() {
		return monitoringByID;
	}

	public void setMonitoringByID(Long monitoringByID) {
		this.monitoringByID = monitoringByID;
	}

	/**
	 * No-argument constructor for setter-based filling and for Gson; every field starts null
	 * except dateUpdated, which starts at 0.
	 */
	public ScoreDetailDto() {
	}

	/**
	 * Fluent builder for the fields a client sets; id, addedByName and dateUpdated have no builder
	 * counterpart, so a built DTO leaves them null or 0. Its fields repeat the DTO's JSON keys, so
	 * Gson gives a serialized Builder the same key names.
	 */
	public static class Builder extends BasicDto.Builder<ScoreDetailDto.Builder> {

		@SerializedName("Value")
		Float value;
		@SerializedName("LogDate")
		Long date;
		@SerializedName("Comment")
		String comment;
		@SerializedName("Budget")
		Long budget;
		@SerializedName("IndicatorID")
		Long indicatorID;
		@SerializedName("MonitoringByID")
		Long monitoringByID;
		@SerializedName("IndicatorPeriodID")
		Long indicatorPeriodID;

		public Builder() {

		}

		public Builder indicatorID(long indicatorIDValue) {
			indicatorID = indicatorIDValue;
			return this;
		}

		/**
		 * Converts a plain timestamp with C2doUtilities.customDateFormat before storing it,
		 * whereas date() stores its argument unchanged; both write the same field, so whichever is
		 * called last wins.
		 */
		public Builder logDate(long logDateValue) {
			date = C2doUtilities.customDateFormat(logDateValue);
			return this;
		}

		public Builder indicatorPeriodID(long indicatorPeriodIDValue) {
			indicatorPeriodID = indicatorPeriodIDValue;
			return this;
		}

		public Builder monitoringByID(long monitoringByIDValue) {
			monitoringByID = monitoringByIDValue;
			return this;
		}

		public Builder value(Float value) {
			this.value = value;
			return this;
		}

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		public Builder date(long dateValue) {
			this.date = dateValue;
			return this;
		}

		public Builder budget(long budgetValue) {
			this.budget = budgetValue;
			return this;
		}

		@Override
		public ScoreDetailDto build() {
			return new ScoreDetailDto(this);
		}

	}

	/**
	 * Hands the builder to the BasicDto constructor first, then copies the seven builder fields;
	 * id, addedByName and dateUpdated keep their defaults until their setters run.
	 */
	public ScoreDetailDto(Builder builder) {
		super(builder);
		this.value = builder.value;
		this.date = builder.date;
		this.comment = builder.comment;
		this.budget = builder.budget;
		this.indicatorID = builder.indicatorID;
		this.monitoringByID = builder.monitoringByID;
		this.indicatorPeriodID = builder.indicatorPeriodID;
	}

}
