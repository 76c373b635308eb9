/*
 * Holds one indicator record as it travels to and from JSON: Gson fills the fields by matching the
 * key named in each @SerializedName annotation, and the nested Builder offers a chained way to
 * fill a subset of them in code. An object comes either from Gson, through the no-arg constructor,
 * or from Builder.build(), through the constructor that copies builder fields. The two paths treat
 * dates differently. Builder.startDate and Builder.endDate run their argument through
 * C2doUtilities.customDateFormat before storing it, while the plain setters store values as given.
 * The getters for startDate, endDate, minEntryDate, maxEntryDate and lastScoreUpdated pass the
 * stored value through C2doUtilities.customDateToOrdinaryDatFormat on every read.
 */
package com.gi.cloud2do.ws.dto.model;

import com.gi.cloud2do.C2doUtilities;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BasicDto, so the base class fields are serialized alongside these. Nested indicators and
 * totalPerformance use this same type, so one JSON payload can hold a tree of indicators.
 */
public class IndicatorDto extends BasicDto {
	/**
	 * Reads the field mapped to the IsSplittedKPI key. That field is declared further down, which
	 * Java allows for use inside a method body.
	 */
	public boolean isSplitted() {
		return isSplitted;
	}

	public void setSplitted(boolean isSplitted) {
		this.isSplitted = isSplitted;
	}

	/**
	 * The JSON key is AllowKPIUpdate, while the field and its accessors use the spelling
	 * allowKPIUpdte. Renaming the field leaves the wire format unchanged because the annotation
	 * fixes the key, but it breaks callers of the accessors.
	 */
	@SerializedName("AllowKPIUpdate")
    boolean allowKPIUpdte;

    public boolean isAllowKPIUpdte() {
		return allowKPIUpdte;
	}


	public void setAllowKPIUpdte(boolean allowKPIUpdte) {
		this.allowKPIUpdte = allowKPIUpdte;
	}

	@SerializedName("IsSplittedKPI")
	boolean isSplitted;

	@SerializedName("IsHiddenKPI")
	boolean isHiddenKPI;

	public boolean isHiddenKPI() {
		return isHiddenKPI;
	}

	public void setHiddenKPI(boolean isHiddenKPI) {
		this.isHiddenKPI = isHiddenKPI;
	}


	/**
	 * Holds child indicators of the same type. It has no initializer, so it is null unless the
	 * JSON carries the key or setIndicators is called.
	 */
	@SerializedName("Indicators")
	List<IndicatorDto> indicators;
	/**
	 * Starts at 0, so a payload without Weight still yields a non-null value. An explicit JSON
	 * null is written into this boxed field and replaces the 0.
	 */
	@SerializedName("Weight")
	Integer weight = 0;
	
	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	@SerializedName("SplittingWeight")
	Double splittingWeight = 0.0;
	/**
	 * This is a primitive, so it can never be null. When the JSON value is null, Gson leaves the
	 * field at its 0.0f initializer.
	 */
	@SerializedName("ObjectiveRelativeWeight")
	float objectiveRelativeWeight = 0.0f;

	/**
	 * These boxed fields start at null on purpose, so that "not sent" can be told apart from false
	 * or 0 after deserialization.
	 */
	@SerializedName("UpdateStatus")
	Integer updateStatus = null;
	@SerializedName("GroupID")
	Integer groupID = null;
	@SerializedName("ParentSplittedID")
	Long parentSplittedID = null;
	@SerializedName("IsTargeted")
	Boolean isTargeted = null;
	@SerializedName("IsCounter")
	Boolean isCounter = null;
	@SerializedName("InMyTeam")
	Boolean isInMyTeam = null;

	@SerializedName("IsCounterIncreasing")
	Boolean isCounterIncreasing = null;

	@SerializedName("MonitoringByID")
	Long monitoringByID = null;
	@SerializedName("ObjectiveID")
	Integer objectiveID = null;
	@SerializedName("IsComplex")
	Boolean isComplex = null;
	@SerializedName("NumericTarget")
	Boolean numericTarget = null;
	/**
	 * The key spelling UpdateFrequenceyID must match the JSON exactly, because Gson matches keys
	 * case- and spelling-sensitively. The field name updateFrequencyID differs from it; Builder
	 * uses the same key.
	 */
	@SerializedName("UpdateFrequenceyID")
	Integer updateFrequencyID = null;
	@SerializedName("IndicatorID")
	Long indicatorID = null;
	@SerializedName("TemplateID")
	Integer templateID = null;
	@SerializedName("Target")
	Float target = null;
	@SerializedName("Budgeted")
	Boolean budgeted = null;
	@SerializedName("Budget")
	Float budget = null;
	@SerializedName("BudgetUtilization")
	Float budgetUtilization = null;
	@SerializedName("StartDate")
	Long startDate = null;
	@SerializedName("Type")
	Integer type = null;
	@SerializedName("TotalTarget")
	Float totalTarget = null;
	@SerializedName("TotalAchieved")
	Float totalAchieved = null;
	@SerializedName("TotalBudget")
	Float totalBudget = null;
	@SerializedName("YTDTarget")
	Float ytdTarget = null;
	@SerializedName("YTDAchieved")
	Float ytdAchieved = null;
	/**
	 * Starts as an empty list, so getPeriods returns a list even when the payload omits
	 * IndicatorPeriods. It can still be null after an explicit JSON null or setPeriods(null).
	 */
	@SerializedName("IndicatorPeriods")
	List<PeriodDto> periods = new ArrayList<PeriodDto>();
	/**
	 * The Scores key is mapped into the ytd list of YTDPeriodDto. Like periods, it starts empty
	 * rather than null.
	 */
	@SerializedName("Scores")
	List<YTDPeriodDto> ytd = new ArrayList<YTDPeriodDto>();

	@SerializedName("IndicatorName")
	String name;
	@SerializedName("Description")
	String description;
	@SerializedName("EndDate")
	Long endDate;
	@SerializedName("RolesIDS")
	List<Long> rolesIDS;
	/**
	 * The IndicatorsIDS key is deserialized into the field named teamMemberIDS.
	 * Builder.teamMemberIDS uses the same key.
	 */
	@SerializedName("IndicatorsIDS")
	List<Long> teamMemberIDS;
	@SerializedName("TeamMembers")
	List<TeamMemberDto> teamMembers;
	@SerializedName("Accountable")
	String accountable;
	/**
	 * Holds a nested object of this same class. Gson deserializes it recursively and may leave it
	 * null.
	 */
	@SerializedName("TotalPerformance")
	IndicatorDto totalPerformance;
	@SerializedName("CurrentColorRanges")
	List<ColorRangeDto> currentColorRanges;
	@SerializedName("Equation")
	String equation;
	@SerializedName("CompositeEquation")
	String compositeEquation;
	@SerializedName("ActualCompositeEquation")
	String actualCompositeEquation;
	@SerializedName("Unit")
	String unit;
	@SerializedName("TypeID")
	Integer typeID;

	@SerializedName("MonitoringByImageURL")
	String monitoringMemberImageUrl;
	@SerializedName("MonitoringByName")
	String monitoringByName;
	@SerializedName("GroupName")
	String groupName;
	@SerializedName("IsFavorite")
	boolean isFavorite;
	/**
	 * These two keys start in lower case, unlike most keys here. Gson will not match
	 * LastPeriodName to them.
	 */
	@SerializedName("lastPeriodName")
	String lastPeriodName;
	@SerializedName("lastPeriodValue")
	Float lastPeriodValue;
	@SerializedName("KPIScore")
	Float kpiScore;
	/**
	 * The IsExpired key maps to the field spelled isExpiered, and its accessors follow the field's
	 * spelling.
	 */
	@SerializedName("IsExpired")
	boolean isExpiered;

	/**
	 * Holds the raw value from LastUpdateDate. getLastScoreUpdated converts it on each read
	 * instead of returning it as stored.
	 */
	@SerializedName("LastUpdateDate")
	Long lastScoreUpdated;
	@SerializedName("LastUpdatedValue")
	Float lastScoreValue;
	@SerializedName("LastUpdatedByName")
	String lastScoreMember;
	@SerializedName("LastUpdatedComment")
	String lastScoreComment;

	@SerializedName("MonitoringByPosition")
	String monitoringByPosition;

	@SerializedName("PeriodValue")
	Float periodValue;
	@SerializedName("PeriodDate")
	Long periodDate;

	@SerializedName("Ranges")
	List<Float> ranges;

	@SerializedName("ScoreColor")
	String scoreColor;

	@SerializedName("MeasurePeriodFrom")
	String measurePeriodFrom;
	@SerializedName("MeasurePeriodTo")
	String measurePeriodTo;

	/**
	 * These two fields are public, so code can read them directly. A direct read returns the
	 * stored value, while getMaxEntryDate and getMinEntryDate return it after conversion.
	 */
	@SerializedName("MaxEntryDate")
	public
	Long maxEntryDate;
	@SerializedName("MinEntryDate")
	public
	Long minEntryDate;

	/**
	 * This one field is reached through two accessor pairs: getKpiscorecolor/setKpiscorecolor and
	 * getkPIScoreColor/setkPIScoreColor. A write through either pair is seen by both getters.
	 */
	@SerializedName("KPIScoreColor")
	String kpiscorecolor;

	@SerializedName("YTDPercentage")
	Integer ytdPercentage;

	@SerializedName("YTDBudgetPercentage")
	Float ytdBudgetPercentage;

	@SerializedName("YTDValue")
	Float ytdValue;

	@SerializedName("YTDBudget")
	Float ytdBudget;

	/**
	 * Leaves every field initializer in effect: weights at 0, periods and ytd empty, everything
	 * else null or false. Gson uses this constructor before it assigns JSON values.
	 */
	public IndicatorDto() {
	}

	/**
	 * Copies the builder fields one by one. Fields without a line here, such as weight, periods,
	 * ytd and the YTD totals, keep their initializers. The builder's memberScore, ytdBudget,
	 * periodDate and periodValue are not read here. Lists and nested objects are assigned by
	 * reference, so the builder and the built object share those instances.
	 */
	public IndicatorDto(Builder builder) {
		// Must come first, as Java requires. It lets BasicDto take its own fields from the same
		// builder.
		super(builder);
		this.indicatorID = builder.indicatorID;
		this.name = builder.name;
		this.description = builder.description;
		this.target = builder.target;
		this.budget = builder.budget;
		this.budgeted = builder.budgeted;
		this.budgetUtilization = builder.budgetUtilization;
		// Both dates arrive already passed through customDateFormat by the builder setters.
		// getStartDate and getEndDate then apply customDateToOrdinaryDatFormat on top of that
		// stored value.
		this.startDate = builder.startDate;
		this.endDate = builder.endDate;
		this.type = builder.type;
		this.rolesIDS = builder.rolesIDS;
		this.teamMemberIDS = builder.teamMemberIDS;
		this.teamMembers = builder.teamMembers;
		this.accountable = builder.accountable;
		this.totalPerformance = builder.totalPerformance;
		this.currentColorRanges = builder.currentColorRanges;
		this.equation = builder.equation;
		this.templateID = builder.templateID;
		this.objectiveID = builder.objectiveID;
		this.compositeEquation = builder.compositeEquation;
		this.actualCompositeEquation = builder.actualCompositeEquation;
		this.isComplex = builder.isComplex;
		this.numericTarget = builder.numericTarget;
		this.unit = builder.unit;
		this.updateFrequencyID = builder.updateFrequencyID;
		this.groupID = builder.groupID;
		this.monitoringByID = builder.monitoringByID;
		this.isTargeted = builder.isTargeted;
		this.typeID = builder.typeID;
		this.monitoringMemberImageUrl = builder.monitoringMemberImageUrl;
		this.monitoringByName = builder.monitoringByName;
		this.numericTarget = builder.numericTarget;
		this.isCounter = builder.isCounter;
		this.isCounterIncreasing = builder.isCounterIncreasing;
		this.groupName = builder.groupName;
		this.isFavorite = builder.isFavorite;
		this.lastPeriodValue = builder.lastPeriodValue;
		this.kpiScore = builder.kpiScore;
	}

	/**
	 * Returns the boxed value. It is 0.0 by default but null if set to null or sent as JSON null.
	 */
	public Double getSplittingWeight() {
		return splittingWeight;
	}

	public void setSplittingWeight(Double splittingWeight) {
		this.splittingWeight = splittingWeight;
	}

	public float getObjectiveRelativeWeight() {
		return objectiveRelativeWeight;
	}

	public void setObjectiveRelativeWeight(float objectiveRelativeWeight) {
		this.objectiveRelativeWeight = objectiveRelativeWeight;
	}

	public String getKpiscorecolor() {
		return kpiscorecolor;
	}

	public void setKpiscorecolor(String kpiscorecolor) {
		this.kpiscorecolor = kpiscorecolor;
	}

	public String getLastPeriodName() {
		return lastPeriodName;
	}

	public void setLastPeriodName(String lastPeriodName) {
		this.lastPeriodName = lastPeriodName;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean isExpiered() {
		return isExpiered;
	}

	public void setExpiered(boolean isExpiered) {
		this.isExpiered = isExpiered;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getLastScoreComment() {
		return lastScoreComment;
	}

	public void setLastScoreComment(String lastScoreComment) {
		this.lastScoreComment = lastScoreComment;
	}

	public String getMonitoringByPosition() {
		return monitoringByPosition;
	}

	public void setMonitoringByPosition(String monitoringByPosition) {
		this.monitoringByPosition = monitoringByPosition;
	}

	public Long getParentSplittedID() {
		return parentSplittedID;
	}

	public void setParentSplittedID(Long parentSplittedID) {
		this.parentSplittedID = parentSplittedID;
	}
	
	

	public Boolean getInMyTeam() {
		return isInMyTeam;
	}

	public void setInMyTeam(Boolean isInMyTeam) {
		this.isInMyTeam = isInMyTeam;
	}

	public Boolean getCounterIncreasing() {
		return isCounterIncreasing;
	}

	public void setCounterIncreasing(Boolean isCounterIncreasing) {
		this.isCounterIncreasing = isCounterIncreasing;
	}

	public Boolean getCounter() {
		return isCounter;
	}

	public void setCounter(Boolean isCounter) {
		this.isCounter = isCounter;
	}

	public Float getTotalTarget() {
		return totalTarget;
	}

	public void setTotalTarget(Float totalTarget) {
		this.totalTarget = totalTarget;
	}

	public Float getTotalAchieved() {
		return totalAchieved;
	}

	public void setTotalAchieved(Float totalAchieved) {
		this.totalAchieved = totalAchieved;
	}

	public Float getTotalBudget() {
		return totalBudget;
	}

	public void setTotalBudget(Float totalBudget) {
		this.totalBudget = totalBudget;
	}

	public Float getYtdTarget() {
		return ytdTarget;
	}

	public void setYtdTarget(Float ytdTarget) {
		this.ytdTarget = ytdTarget;
	}

	public Float getYtdAchieved() {
		return ytdAchieved;
	}

	public void setYtdAchieved(Float ytdAchieved) {
		this.ytdAchieved = ytdAchieved;
	}

	/**
	 * Returns the stored value after C2doUtilities.customDateToOrdinaryDatFormat, not the raw
	 * field. A value given to setMinEntryDate therefore comes back through that conversion.
	 */
	public Long getMinEntryDate() {
		return C2doUtilities.customDateToOrdinaryDatFormat(minEntryDate);
	}

	public void setMinEntryDate(Long minEntryDate) {
		this.minEntryDate = minEntryDate;
	}

	/**
	 * Converts on read in the same way as getMinEntryDate, whereas reading the public field gives
	 * the stored value.
	 */
	public Long getMaxEntryDate() {
		return C2doUtilities.customDateToOrdinaryDatFormat(maxEntryDate);
	}

	public void setMaxEntryDate(Long maxEntryDate) {
		this.maxEntryDate = maxEntryDate;
	}

	public Float getLastPeriodValue() {
		return lastPeriodValue;
	}

	public void setLastPeriodValue(Float lastPeriodValue) {
		this.lastPeriodValue = lastPeriodValue;
	}

	public Float getKpiScore() {
		return kpiScore;
	}

	public void setKpiScore(Float kpiScore) {
		this.kpiScore = kpiScore;
	}

	public Float getYtdBudget() {
		return ytdBudget;
	}

	public void setYtdBudget(Float ytdBudget) {
		this.ytdBudget = ytdBudget;
	}

	public List<YTDPeriodDto> getYtd() {
		return ytd;
	}

	public void setYtd(List<YTDPeriodDto> ytd) {
		this.ytd = ytd;
	}

	/**
	 * Converts the stored LastUpdateDate value on every call. setLastScoreUpdated stores its
	 * argument without any conversion.
	 */
	public Long getLastScoreUpdated() {

		return C2doUtilities.customDateToOrdinaryDatFormat(lastScoreUpdated);
	}

	public void setLastScoreUpdated(Long lastScoreUpdated) {
		this.lastScoreUpdated = lastScoreUpdated;
	}

	public Float getLastScoreValue() {
		return lastScoreValue;
	}

	public void setLastScoreValue(Float lastScoreValue) {
		this.lastScoreValue = lastScoreValue;
	}

	public String getLastScoreMember() {
		return lastScoreMember;
	}

	public void setLastScoreMember(String lastScoreMember) {
		this.lastScoreMember = lastScoreMember;
	}

	public Float getYtdBudgetPercentage() {
		return ytdBudgetPercentage;
	}

	public void setYtdBudgetPercentage(Float ytdBudgetPercentage) {
		this.ytdBudgetPercentage = ytdBudgetPercentage;
	}

	/**
	 * Second accessor pair for kpiscorecolor. It reads and writes the same field as
	 * getKpiscorecolor and setKpiscorecolor.
	 */
	public String getkPIScoreColor() {
		return kpiscorecolor;
	}

	public void setkPIScoreColor(String kpiscorecolor) {
		this.kpiscorecolor = kpiscorecolor;
	}

	public Integer getYtdPercentage() {
		return ytdPercentage;
	}

	public void setYtdPercentage(Integer ytdPercentage) {
		this.ytdPercentage = ytdPercentage;
	}

	public Float getYtdValue() {
		return ytdValue;
	}

	public void setYtdValue(Float ytdValue) {
		this.ytdValue = ytdValue;
	}

	public List<PeriodDto> getPeriods() {
		return periods;
	}

	public void setPeriods(List<PeriodDto> periods) {
		this.periods = periods;
	}

	public Integer getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(Integer updateStatus) {
		this.updateStatus = updateStatus;
	}

	public Integer getTypeID() {
		return typeID;
	}

	public void setTypeID(Integer typeID) {
		this.typeID = typeID;
	}

	public String getMeasurePeriodTo() {
		return measurePeriodTo;
	}

	public void setMeasurePeriodTo(String measurePeriodTo) {
		this.measurePeriodTo = measurePeriodTo;
	}

	public String getMeasurePeriodFrom() {
		return measurePeriodFrom;
	}

	public void setMeasurePeriodFrom(String measurePeriodFrom) {
		this.measurePeriodFrom = measurePeriodFrom;
	}

	public List<ColorRangeDto> getCurrentColorRanges() {
		return currentColorRanges;
	}

	public void setCurrentColorRanges(List<ColorRangeDto> currentColorRanges) {
		this.currentColorRanges = currentColorRanges;
	}

	public String getAccountable() {
		return accountable;
	}

	public void setAccountable(String accountable) {
		this.accountable = accountable;
	}

	public List<Float> getRanges() {
		return ranges;
	}

	public void setRanges(List<Float> ranges) {
		this.ranges = ranges;
	}

	public List<Long> getRolesIDS() {
		return rolesIDS;
	}

	public void setRolesIDS(List<Long> rolesIDS) {
		this.rolesIDS = rolesIDS;
	}

	public List<Long> getTeamMemberIDS() {
		return teamMemberIDS;
	}

	public void setTeamMemberIDS(List<Long> teamMemberIDS) {
		this.teamMemberIDS = teamMemberIDS;
	}

	public List<TeamMemberDto> getTeamMembers() {
		return teamMembers;
	}

	public void setTeamMembers(List<TeamMemberDto> teamMembers) {
		this.teamMembers = teamMembers;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * Returns the stored end date after C2doUtilities.customDateToOrdinaryDatFormat. That stored
	 * value may have come from Gson, from setEndDate or from Builder.endDate.
	 */
	public Long getEndDate() {
		return C2doUtilities.customDateToOrdinaryDatFormat(endDate);
	}

	/**
	 * Stores the argument as given. Builder.endDate instead stores the result of customDateFormat,
	 * so the same input reaches the field differently on the two paths.
	 */
	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	/**
	 * Converts on read just as getEndDate does.
	 */
	public Long getStartDate() {
		return C2doUtilities.customDateToOrdinaryDatFormat(startDate);
	}

	/**
	 * Stores the argument without the customDateFormat step that Builder.startDate applies.
	 */
	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public Float getBudgetUtilization() {
		return budgetUtilization;
	}

	public void setBudgetUtilization(Float budgetUtilization) {
		this.budgetUtilization = budgetUtilization;
	}

	public Float getBudget() {
		return budget;
	}

	public void setBudget(Float budget) {
		this.budget = budget;
	}

	/**
	 * Returns the nested object itself, so changes made through it show in this object.
	 */
	public IndicatorDto getTotalPerformance() {
		return totalPerformance;
	}

	public void setTotalPerformance(IndicatorDto totalPerformance) {
		this.totalPerformance = totalPerformance;
	}

	public String getScoreColor() {
		return scoreColor;
	}

	public void setScoreColor(String scoreColor) {
		this.scoreColor = scoreColor;
	}

	public Boolean getBudgeted() {
		return budgeted;
	}

	public void setBudgeted(Boolean budgeted) {
		this.budgeted = budgeted;
	}

	public Float getTarget() {
		return target;
	}

	public void setTarget(Float target) {
		this.target = target;
	}

	public Integer getTemplateID() {
		return templateID;
	}

	public void setTemplateID(Integer templateID) {
		this.templateID = templateID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEquation() {
		return equation;
	}

	public void setEquation(String equation) {
		this.equation = equation;
	}

	public Long getIndicatorID() {
		return indicatorID;
	}

	public void setIndicatorID(Long indicatorID) {
		this.indicatorID = indicatorID;
	}

	public Integer getUpdateFrequencyID() {
		return updateFrequencyID;
	}

	public void setUpdateFrequencyID(Integer updateFrequencyID) {
		this.updateFrequencyID = updateFrequencyID;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Boolean getNumericTarget() {
		return numericTarget;
	}

	public void setNumericTarget(Boolean numericTarget) {
		this.numericTarget = numericTarget;
	}

	public Boolean getComplex() {
		return isComplex;
	}

	public void setComplex(Boolean isComplex) {
		this.isComplex = isComplex;
	}

	public String getActualCompositeEquation() {
		return actualCompositeEquation;
	}

	public void setActualCompositeEquation(String actualCompositeEquation) {
		this.actualCompositeEquation = actualCompositeEquation;
	}

	public String getCompositeEquation() {
		return compositeEquation;
	}

	public void setCompositeEquation(String compositeEquation) {
		this.compositeEquation = compositeEquation;
	}

	public Integer getObjectiveID() {
		return objectiveID;
	}

	public void setObjectiveID(Integer objectiveID) {
		this.objectiveID = objectiveID;
	}

	public Long getMonitoringByID() {
		return monitoringByID;
	}

	public void setMonitoringByID(Long monitoringByID) {
		this.monitoringByID = monitoringByID;
	}

	public Boolean getTargeted() {
		return isTargeted;
	}

	public void setTargeted(Boolean isTargeted) {
		this.isTargeted = isTargeted;
	}

	public Integer getGroupID() {
		return groupID;
	}

	public void setGroupID(Integer groupID) {
		this.groupID = groupID;
	}

	public String getMonitoringMemberImageUrl() {
		return monitoringMemberImageUrl;
	}

	public void setMonitoringMemberImageUrl(String monitoringMemberImageUrl) {
		this.monitoringMemberImageUrl = monitoringMemberImageUrl;
	}

	public String getMonitoringByName() {
		return monitoringByName;
	}

	public void setMonitoringByName(String monitoringByName) {
		this.monitoringByName = monitoringByName;
	}

	public Float getPeriodValue() {
		return periodValue;
	}

	public void setPeriodValue(Float periodValue) {
		this.periodValue = periodValue;
	}

	/**
	 * Unlike the other date getters, this one returns the stored value with no conversion.
	 */
	public Long getPeriodDate() {
		return periodDate;
	}

	public void setPeriodDate(Long periodDate) {
		this.periodDate = periodDate;
	}

	/**
	 * May be null, since the field has no initializer. Callers that iterate over it must handle
	 * that case.
	 */
	public List<IndicatorDto> getIndicators() {
		return indicators;
	}

	public void setIndicators(List<IndicatorDto> indicators) {
		this.indicators = indicators;
	}

	public static class Builder extends BasicDto.Builder<Builder> {
		@SerializedName("IndicatorID")
		Long indicatorID;
		@SerializedName("IndicatorName")
		String name;
		@SerializedName("Description")
		String description;
		@SerializedName("Target")
		Float target;
		@SerializedName("Budget")
		Float budget;
		@SerializedName("Budgeted")
		Boolean budgeted;
		@SerializedName("BudgetUtilization")
		Float budgetUtilization;
		@SerializedName("StartDate")
		Long startDate;
		@SerializedName("EndDate")
		Long endDate;
		@SerializedName("Type")
		Integer type;
		@SerializedName("RolesIDS")
		List<Long> rolesIDS;
		@SerializedName("IndicatorsIDS")
		List<Long> teamMemberIDS;
		@SerializedName("TeamMembers")
		List<TeamMemberDto> teamMembers;
		@SerializedName("Accountable")
		String accountable;
		@SerializedName("MemberScore")
		Float memberScore;
		@SerializedName("TotalPerformance")
		IndicatorDto totalPerformance;
		@SerializedName("CurrentColorRanges")
		List<ColorRangeDto> currentColorRanges;
		@SerializedName("Equation")
		String equation;
		@SerializedName("TemplateID")
		Integer templateID;
		@SerializedName("ObjectiveID")
		Integer objectiveID;
		@SerializedName("CompositeEquation")
		String compositeEquation;
		@SerializedName("ActualCompositeEquation")
		String actualCompositeEquation;
		@SerializedName("IsComplex")
		Boolean isComplex;
		@SerializedName("NumericTarget")
		Boolean numericTarget;
		@SerializedName("Unit")
		String unit;
		@SerializedName("UpdateFrequenceyID")
		Integer updateFrequencyID; 
		@SerializedName("GroupID")
		Integer groupID;
		@SerializedName("MonitoringByID")
		Long monitoringByID;
		@SerializedName("IsTargeted")
		Boolean isTargeted;
		@SerializedName("TypeID")
		Integer typeID;

		@SerializedName("MonitoringByImageURL")
		String monitoringMemberImageUrl;

		@SerializedName("MonitoringByName")
		String monitoringByName;
		
		@SerializedName("IsCounter")
		Boolean isCounter = null;
		@SerializedName("IsCounterIncreasing")
		Boolean isCounterIncreasing = null;
		String groupName;
		@SerializedName("IsFavorite")
		boolean isFavorite;

		@SerializedName("lastPeriodValue")
		Float lastPeriodValue;
		@SerializedName("KPIScore")
		Float kpiScore;

		@SerializedName("YTDBudget")
		Float ytdBudget;

		
		@SerializedName("PeriodDate")
		Long periodDate;
		@SerializedName("PeriodValue")
		Float periodValue;
		
		/**
		 * Assigns the Boolean argument into a primitive boolean. A null argument is unboxed and
		 * throws NullPointerException.
		 */
		public Builder isFavorite(Boolean favorite) {
			isFavorite = favorite;
			return this;
		}

		public Builder isCounter(Boolean isCounter) {
			this.isCounter = isCounter;
			return this;
		}
		
		public Builder isCounterIncreasing(Boolean isCounterIncreasing) {
			this.isCounterIncreasing = isCounterIncreasing;
			return this;
		}
		
		/**
		 * Stores into monitoringByID despite the spelling of the method name. The constructor
		 * copies the value into the DTO's monitoringByID.
		 */
		public Builder monitoringBuID(Long monitoringByID) {
			this.monitoringByID = monitoringByID;
			return this;
		}

		public Builder typeID(Integer typeID) {
			this.typeID = typeID;
			return this;
		}

		public Builder groupID(Integer groupID) {
			this.groupID = groupID;
			return this;
		}
		public Builder updateFrequencyID(Integer updateFrequencyID) {
			this.updateFrequencyID = updateFrequencyID;
			return this;
		}

		public Builder groupName(String groupName) {
			this.groupName = groupName;
			return this;
		}

		public Builder unit(String unit) {
			this.unit = unit;	
			return this;
		}
		
		public Builder numericTarget(Boolean numericTarget) {
			this.numericTarget = numericTarget;
			return this;
		}

		public Builder isComplex(Boolean isComplex) {
			this.isComplex = isComplex;
			return this;
		}

		public Builder isTargeted(Boolean isTargeted) {
			this.isTargeted = isTargeted;
			return this;
		}

		public Builder compositeEquation(String compositeEquation) {
			this.compositeEquation = compositeEquation;
			return this;
		}

		public Builder monitoringByName(String monitoringByName) {
			this.monitoringByName = monitoringByName;
			return this;
		}

		public Builder actualCompositeEquation(String actualCompositeEquation) {
			this.actualCompositeEquation = actualCompositeEquation;
			return this;
		}

		public Builder objectiveID(Integer objectiveID) {
			this.objectiveID = objectiveID;
			return this;
		}

		public Builder equation(String equation) {
			this.equation = equation;
			return this;
		}

		public Builder accountable(String accountable) {
			this.accountable = accountable;
			return this;
		}

		/**
		 * Stores the list under currentColorRanges, which the constructor copies by reference.
		 */
		public Builder colorRanges(List<ColorRangeDto> currentColorRanges) {
			this.currentColorRanges = currentColorRanges;
			return this;
		}

		public Builder rolesIDS(List<Long> rolesIDS) {
			this.rolesIDS = rolesIDS;
			return this;
		}

		public Builder teamMemberIDS(List<Long> teamMemberIDS) {
			this.teamMemberIDS = teamMemberIDS;
			return this;
		}

		public Builder indicatorID(Long indicatorID) {
			this.indicatorID = indicatorID;
			return this;
		}

		public Builder templateID(Integer templateID) {
			this.templateID = templateID;
			return this;
		}

		public Builder type(Integer type) {
			this.type = type;
			return this;
		}

		public Builder name(String name) {
			this.name = name;
			return this;
		}

		public Builder description(String description) {
			this.description = description;
			return this;
		}

		public Builder target(Float target) {
			this.target = target;
			return this;
		}

		public Builder budgeted(Boolean budgeted) {
			this.budgeted = budgeted;
			return this;
		}

		public Builder budget(Float budget) {
			this.budget = budget;
			return this;
		}

		public Builder budgetUtilization(Float budgetUtilization) {
			this.budgetUtilization = budgetUtilization;
			return this;
		}

		/**
		 * Converts the date through C2doUtilities.customDateFormat when it is set, not at build
		 * time. The converted value is what the constructor copies into the DTO.
		 */
		public Builder startDate(Long date) {
			this.startDate = C2doUtilities.customDateFormat(date);
			return this;
		}

		/**
		 * Same conversion as startDate. The result is later read back through getEndDate's
		 * customDateToOrdinaryDatFormat.
		 */
		public Builder endDate(Long date) {
			this.endDate = C2doUtilities.customDateFormat(date);
			return this;
		}

		/**
		 * Creates a new IndicatorDto on every call. Repeated builds from one builder share the
		 * same list and nested-object instances.
		 */
		@Override
		public IndicatorDto build() {
			return new IndicatorDto(this);
		}
	}

}
