/*
 * Records one logged change to an item: its name and comment, an old and a current value, start,
 * end and insert dates, and the inserted item text. Instances come either from Gson through the
 * no-argument constructor and setters, or from the nested Builder. The Builder's build() hands
 * itself to LogDto(Builder), which copies each of the nine fields. Builder methods return the same
 * builder, so calls chain in any order and a repeated call keeps the last value.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

public class LogDto {

	@SerializedName("ItemID")
	long itemID;

	@SerializedName("Name")
	String name;

	@SerializedName("Comment")
	String comment;

	@SerializedName("CurrentValue")
	long currentValue;

	@SerializedName("OldValue")
	long oldValue;

	@SerializedName("EndDate")
	long endDate;

	@SerializedName("StartDate")
	long startDate;

	@SerializedName("InsertDate")
	long insertDate;

	@SerializedName("InsertedItem")
	String insertedItem;

	/**
	 * Mirrors every LogDto field under the same keys; any value not set stays at the Java default
	 * in the built object, 0 for the longs and null for the strings.
	 */
	public static class Builder {

		@SerializedName("ItemID")
		long itemID;

		@SerializedName("InsertedItem")
		String insertedItem;

		@SerializedName("Comment")
		String comment;

		@SerializedName("Name")
		String name;

		@SerializedName("OldValue")
		long oldValue;

		@SerializedName("CurrentValue")
		long currentValue;

		@SerializedName("EndDate")
		long endDate;

		@SerializedName("InsertDate")
		long insertDate;

		@SerializedName("StartDate")
		long startDate;

		public Builder() {
		}

		public Builder itemID(long itemID) {
			this.itemID = itemID;
			return this;
		}

		public Builder insertedItem(String insertedItem) {
			this.insertedItem = insertedItem;
			return this;
		}

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		public Builder name(String name) {
			this.name = name;
			return this;
		}

		public Builder oldValue(long oldValue) {
			this.oldValue = oldValue;
			return this;
		}

		public Builder currentValue(long currentValue) {
			this.currentValue = currentValue;
			return this;
		}

		public Builder endDate(long endDate) {
			this.endDate = endDate;
			return this;
		}

		public Builder insertDate(long insertDate) {
			this.insertDate = insertDate;
			return this;
		}

		public Builder startDate(long startDate) {
			this.startDate = startDate;
			return this;
		}

		/**
		 * Each call makes a new LogDto from the builder's current values, so one builder can be
		 * reused and later changes to it do not touch objects already built.
		 */
		public LogDto build() {
			return new LogDto(this);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getItemID() {
		return itemID;
	}

	public void setItemID(long itemID) {
		this.itemID = itemID;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getInsertDate() {
		return insertDate;
	}

	public void setInsertDate(long insertDate) {
		this.insertDate = insertDate;
	}

	public String getInsertedItem() {
		return insertedItem;
	}

	public void setInsertedItem(String insertedItem) {
		this.insertedItem = insertedItem;
	}

	public long getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(long currentValue) {
		this.currentValue = currentValue;
	}

	public long getOldValue() {
		return oldValue;
	}

	public void setOldValue(long oldValue) {
		this.oldValue = oldValue;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Needed for Gson and for callers that fill the object through setters, since declaring the
	 * Builder constructor removes the implicit default one.
	 */
	public LogDto() {
	}

	public LogDto(Builder builder) {
		this.itemID = builder.itemID;
		this.name = builder.name;
		this.comment = builder.comment;
		this.currentValue = builder.currentValue;
		this.endDate = builder.endDate;
		this.startDate = builder.startDate;
		this.insertDate = builder.insertDate;
		this.oldValue = builder.oldValue;
		this.insertedItem = builder.insertedItem;
	}

}
