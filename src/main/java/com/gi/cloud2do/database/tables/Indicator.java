/*
 * Maps one row of the ORMLite table TIndicator to an object and back, and the String constants
 * supply the column names used in the field annotations. Most members are plain accessors over
 * persisted columns. Three columns hold JSON text (periods, YTD periods, color ranges), which Gson
 * parses into a fresh list on every getter call. Two columns hold Java-serialized arrays (colors,
 * ranges) that are exposed as lists. Fields without @DatabaseField, such as the sub-indicator
 * list, check-box state, period ID and the YTD label lists, live only in memory. Within this class
 * only getYTDPeriods fills the lists that hasPeriodValue searches, and team data comes from an
 * eagerly loaded foreign collection of IndicatorTeam rows.
 */
package com.gi.cloud2do.database.tables;

import com.gi.cloud2do.C2doUtilities;
import com.gi.cloud2do.model.CheckBoxElement;
import com.gi.cloud2do.model.ColorRange;
import com.gi.cloud2do.model.GroupItem;
import com.gi.cloud2do.model.Period;
import com.gi.cloud2do.model.YTDPeriod;
import com.google.gson.Gson;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The table name is fixed here, and each persisted field's column comes from its annotation.
 * Changing a constant used in an annotation therefore changes the column ORMLite reads and writes
 * for that field.
 */
@DatabaseTable(tableName = "TIndicator")
public class Indicator extends GroupItem implements Serializable {

    public static final String INDICATOR_ID = "indicatorID";
    public static final String INDICATOR_NAME = "name";
    public static final String INDICATOR_ACCOOUNTABLE = "accountable";
    public static final String INDICATOR_BUDGET = "budget";
    public static final String INDICATOR_START_DATE = "startDate";
    public static final String INDICATOR_END_DATE = "endDate";
    public static final String INDICATOR_IS_EXPIERED = "expiered";
    public static final String INDICATOR_IS_FAVORITE = "fav";
    public static final String INDICATOR_TOTAL_PERFORMANCE = "totalPerformance";
    public static final String INDICATOR_UNIT = "unit";
    public static final String INDICATOR_PERIODS = "periods";
    public static final String INDICATOR_YTD_PERIODS = "periodsYTD";
    public static final String INDICATOR_BUDGET_PERCENTAGE = "BudgetPercentage";
    public static final String INDICATOR_YTD_BUDGET = "YtdBudgetPercentage";
    public static final String INDICATOR_YTD_PERCENTAGE = "YTDPercentage";
    public static final String INDICATOR_YTD_VALUE = "YTDValue";
    public static final String INDICATOR_SCORE_COLOR = "scoreColor";
    public static final String INDICATOR_COLORED_RANGES = "colorRanges";
    public static final String INDICATOR_CATEGORY = "category";
    public static final String INDICATOR_MEASURED_START = "mesuredStart";
    public static final String INDICATOR_MEASURED_END = "mesuredEnd";
    public static final String INDICATOR_WEIGHT = "weight";
    public static final String INDICATOR_COLOR_RANK = "colorRank";
    public static final String INDICATOR_OBJECTIVE_ID = "objectiveID";
    public static final String INDICATOR_PRESPECTIVE_ID = "prespectiveID";
    public static final String INDICATOR_TYPE_ID = "TypeID";
    public static final String INDICATOR_TARGET = "target";
    public static final String INDICATOR_IS_TARGETED = "isTargeted";
    public static final String INDICATOR_NUMERIC_TARGET = "numericTarget";
    public static final String INDICATOR_GROUP_ID = "groupID";
    public static final String INDICATOR_UPDATE_FREQUENCY_ID = "updateFrequencyID";
    public static final String INDICATOR_PERIOD_DATE = "PeriodDate";
    public static final String INDICATOR_PERIOD_VALUE = "PeriodValue";
    public static final String INDICATOR_MONITORING_POSITION = "position";
    public static final String INDICATOR_GROUP_NAME = "GroupName";
    public static final String INDICATOR_IS_SPLITTED = "IsSplitted";
    public static final String INDICATOR_IS_COMPLEX = "isComplex";
    public static final String INDICATOR_COMPOSITE_EQUATION = "compositeEquation";
    public static final String INDICATOR_ACTUAL_COMPOSITE_EQUATION = "actualCompositeEquation";
    public static final String INDICATOR_UPDATE_STATUS = "updateStatus";
    public static final String INDICATOR_BUDGETED = "budgeted";
    public static final String INDICATOR_TEMPLATE_ID = "templateID";
    public static final String INDICATOR_DESCRIPTION = "desc";
    public static final String INDICATOR_TYPE = "type";
    public static final String INDICATOR_BUDGET_UTILIZATION = "budgetUtilization";
    public static final String INDICATOR_OWNER_ID = "OwnerID";
    public static final String INDICATOR_MIN_ENTRY = "MinEntryDate";
    public static final String INDICATOR_MAX_ENTRY = "MaxEntryDate";
    public static final String INDICATOR_TOTAL_TARGET = "TOTAL_TARGET";
    public static final String INDICATOR_TOTAL_ACHIEVED = "TOTAchieved";
    public static final String INDICATOR_TOTAL_Budget = "TOTALBudget";
    public static final String INDICATOR_YTD_TARGET = "YTDTarget";
    public static final String INDICATOR_YTD_ACHIEVED = "YTDAchieved";
    public static final String INDICATOR_MONITORING_NAME = "MonitoringName";
    public static final String INDICATOR_MONITORING_BY_ID = "monitoringByID";
    public static final String INDICATOR_SPLITTING_WEIGHT = "SplittingWeight";
    public static final String INDICATOR_OBJECTIVE_RELATIVE_WEIGHT = "ObjectiveRelativeWeight";
    public static final String INDICATOR_LAST_SCORE_VALUE = "lastScoreValue";
    public static final String INDICATOR_LAST_COMMENT = "lastComment";
    public static final String INDICATOR_LAST_SCORE_MEMBER = "lastScoreMember";
    public static final String INDICATOR_LAST_SCORE_UPDATE = "lastScoreUpdated";
    public static final String INDICATOR_IN_MY_TEAM = "InMyTeam";
    public static final String INDICATOR_TOTAL_PERIOD_SCORE_VALUE = "totalPeriodScoreValue";
    public static final String INDICATOR_LAST_PERIOD_SCORE_VALUE = "lastPeriodScoreValue";
    public static final String INDICATOR_LAST_PERIOD_Name = "lastPeriodScoreName";
    public static final String INDICATOR_KPI_SCORE = "kpiScore";
    public static final String INDICATOR_KPI_SCORE_COLOR = "kpiScoreColor";
    public static final String INDICATOR_ALLOW_KPI_Update = "AllowKpiUpdate";
    public static final String INDICATOR_HIDDEN_KPI = "HiddenKpi";
    public static final String INDICATOR_MONITORING_MEMBER_IMAGE_URL = "monitoringMemberImageUrl";
    public static final String INDICATOR_IS_COUNTER = "isCounter";
    public static final String PARENT_ID = "parentID";
    public static final String INDICATOR_IS_COUNTER_INCREASING = "isCounterIncreasing";
    public static final String PARENT_SPLITTED_ID = "parentSplittedID";

    @DatabaseField(columnName = INDICATOR_MIN_ENTRY)
    public Long minEntryDate;

    @DatabaseField(columnName = INDICATOR_MAX_ENTRY)
    public Long maxEntryDate;

    /**
     * This is a primitive boolean, so a new object starts as false, unlike the Boolean fields
     * below, which start as null.
     */
    @DatabaseField(columnName = INDICATOR_IS_SPLITTED)
    boolean isSplitted;

    /**
     * May be null, and getFavorite returns it as is, so a caller that unboxes it must check for
     * null first.
     */
    @DatabaseField(columnName = INDICATOR_IS_FAVORITE)
    Boolean isFavorite;

    @DatabaseField(columnName = INDICATOR_UNIT)
    String unit;

    @DatabaseField(columnName = INDICATOR_GROUP_NAME)
    String groupName;

    @DatabaseField(columnName = INDICATOR_LAST_COMMENT)
    String lastScoreComment;

    @DatabaseField(columnName = INDICATOR_LAST_PERIOD_Name)
    String lastPeriodName;

    @DatabaseField(columnName = INDICATOR_IS_COMPLEX)
    Boolean isComplex;

    /**
     * getCounter turns null into false, but the field itself can still hold and persist null.
     */
    @DatabaseField(columnName = INDICATOR_IS_COUNTER)
    Boolean isCounter;

    @DatabaseField(columnName = PARENT_SPLITTED_ID)
    Long parentSplittedID;

    @DatabaseField(columnName = INDICATOR_COMPOSITE_EQUATION)
    String compositeEquation;

    @DatabaseField(columnName = INDICATOR_ACTUAL_COMPOSITE_EQUATION)
    String actualCompositeEquation;

    @DatabaseField(columnName = INDICATOR_BUDGETED)
    Boolean budgeted;

    @DatabaseField(columnName = INDICATOR_LAST_PERIOD_SCORE_VALUE)
    Float lastPeriodScoreValue;

    @DatabaseField(columnName = INDICATOR_TOTAL_PERIOD_SCORE_VALUE)
    Float totalPeriodScoreValue;

    @DatabaseField(columnName = INDICATOR_LAST_SCORE_VALUE)
    Float lastScoreValue;

    @DatabaseField(columnName = INDICATOR_LAST_SCORE_MEMBER)
    String lastScoreMember;

    @DatabaseField(columnName = INDICATOR_LAST_SCORE_UPDATE)
    Long lastScoreUpdated;

    @DatabaseField(columnName = INDICATOR_BUDGET)
    Float budget;

    @DatabaseField(columnName = INDICATOR_BUDGET_UTILIZATION)
    Float budgetUtilization;

    @DatabaseField(columnName = INDICATOR_ACCOOUNTABLE)
    String accountable;

    /**
     * Holds a JSON array of Period objects; getPeriods parses it again on each call rather than
     * caching the result.
     */
    @DatabaseField(columnName = INDICATOR_PERIODS)
    String periodsString;

    /**
     * Holds a JSON array of YTDPeriod objects, parsed by getYTDPeriods.
     */
    @DatabaseField(columnName = INDICATOR_YTD_PERIODS)
    String ytdString;

    @DatabaseField(columnName = INDICATOR_END_DATE)
    Long endDate;

    @DatabaseField(columnName = INDICATOR_CATEGORY)
    String category;

    @DatabaseField(columnName = INDICATOR_MONITORING_NAME)
    String monitoringByName;

    /**
     * This is the primary key that ORMLite uses to update, refresh and delete by ID. The column
     * name is written as the same literal as INDICATOR_ID, so a change to one must be made to the
     * other.
     */
    @DatabaseField(columnName = "indicatorID", id = true)
    Long indicatorID;

    @DatabaseField(columnName = INDICATOR_SCORE_COLOR)
    String scoreColor;

    /**
     * Holds a JSON array of ColorRange objects, parsed by getColorRanges on each call.
     */
    @DatabaseField(columnName = INDICATOR_COLORED_RANGES)
    String colorRangesString;

    /**
     * getYTDPeriods and hasPeriodValue compare this with int literals using ==, which unboxes it,
     * so a null value there throws NullPointerException. The values 1 and 2 select "MMM yy"
     * labels, and any other value selects month numbers.
     */
    @DatabaseField(columnName = INDICATOR_UPDATE_FREQUENCY_ID)
    Integer updateFrequencyID;

    @DatabaseField(columnName = INDICATOR_TYPE_ID)
    Integer typeID;

    @DatabaseField(columnName = INDICATOR_KPI_SCORE)
    Float kpiScore;

    @DatabaseField(columnName = INDICATOR_KPI_SCORE_COLOR)
    String kPIScoreColor;

    @DatabaseField(columnName = INDICATOR_ALLOW_KPI_Update)
    boolean allowKPIUpdate;

    @DatabaseField(columnName = INDICATOR_HIDDEN_KPI)
    boolean isHiddenKPI;

    @DatabaseField(columnName = INDICATOR_IS_EXPIERED)
    boolean isExpiered;

    @DatabaseField(columnName = INDICATOR_TEMPLATE_ID)
    Integer templateID;

    @DatabaseField(columnName = INDICATOR_START_DATE)
    Long startDate;

    @DatabaseField(columnName = INDICATOR_NAME)
    String name;

    @DatabaseField(columnName = INDICATOR_DESCRIPTION)
    String description;

    @DatabaseField(columnName = INDICATOR_TYPE)
    Integer type;

    @DatabaseField(columnName = INDICATOR_TARGET)
    Float target;

    /**
     * These five totals start as null, so their getters return null until a value is loaded or
     * set, and callers must check before unboxing.
     */
    @DatabaseField(columnName = INDICATOR_TOTAL_TARGET)
    Float totalTarget = null;

    @DatabaseField(columnName = INDICATOR_TOTAL_ACHIEVED)
    Float totalAchieved = null;

    @DatabaseField(columnName = INDICATOR_TOTAL_Budget)
    Float totalBudget = null;

    @DatabaseField(columnName = INDICATOR_YTD_TARGET)
    Float ytdTarget = null;

    @DatabaseField(columnName = INDICATOR_YTD_ACHIEVED)
    Float ytdAchieved = null;

    /**
     * DataType.SERIALIZABLE makes ORMLite store the whole array as one Java-serialized value. With
     * no columnName given, the column takes the field name, colors.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    String[] colors;

    /**
     * Starts at zero rather than null, although setWeight(null) can still store null;
     * splittingWeight and colorRank follow the same pattern.
     */
    @DatabaseField(columnName = INDICATOR_WEIGHT)
    Integer weight = 0;

    @DatabaseField(columnName = INDICATOR_SPLITTING_WEIGHT)
    Double splittingWeight = 0.0;

    /**
     * A primitive float, so unlike the boxed weights it can never be null.
     */
    @DatabaseField(columnName = INDICATOR_OBJECTIVE_RELATIVE_WEIGHT)
    float objectiveRelativeWeight = 0.0f;

    @DatabaseField(columnName = INDICATOR_PERIOD_VALUE)
    Float periodValue;

    @DatabaseField(columnName = INDICATOR_GROUP_ID)
    Integer groupID;

    @DatabaseField(columnName = INDICATOR_YTD_BUDGET)
    Float ytdBudget;

    @DatabaseField(columnName = INDICATOR_BUDGET_PERCENTAGE)
    Float budgetPercentage;

    @DatabaseField(columnName = INDICATOR_YTD_PERCENTAGE)
    Integer ytdPercentage;

    @DatabaseField(columnName = INDICATOR_YTD_VALUE)
    Float ytdValue;

    @DatabaseField(columnName = INDICATOR_MEASURED_START)
    String measurePeriodFrom;

    @DatabaseField(columnName = INDICATOR_MEASURED_END)
    String measurePeriodTo;

    @DatabaseField(columnName = INDICATOR_COLOR_RANK)
    Integer colorRank = 0;

    @DatabaseField(columnName = INDICATOR_PERIOD_DATE)
    Long periodDate;

    @DatabaseField(columnName = INDICATOR_OBJECTIVE_ID)
    Integer objectiveID;

    @DatabaseField(columnName = INDICATOR_OWNER_ID)
    Long ownerID;

    @DatabaseField(columnName = INDICATOR_IN_MY_TEAM)
    Boolean isInMyTeam = null;

    @DatabaseField(columnName = INDICATOR_UPDATE_STATUS)
    Integer updateStatus;

    @DatabaseField(columnName = INDICATOR_MONITORING_MEMBER_IMAGE_URL)
    String monitoringMemberImageUrl;

    @DatabaseField(columnName = INDICATOR_MONITORING_BY_ID)
    Long monitoringByID;

    /**
     * Stored the same way as colors, as one serialized array in a column named after the field.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    Float[] ranges;

    String monitoringByPosition;

    @DatabaseField(columnName = INDICATOR_IS_TARGETED)
    Boolean isTargeted;

    @DatabaseField(columnName = INDICATOR_NUMERIC_TARGET)
    Boolean numericTarget;

    /**
     * Kept in memory only; getSubIndicatorsList creates it on first use, so that getter never
     * returns null.
     */
    private List<Indicator> subIndicatorsList;
    private CheckBoxElement checkBoxElement = new CheckBoxElement();

    /**
     * isCopy and managedTeamPerformanceName are not persisted, so they keep their values only for
     * the life of this object.
     */
    boolean isCopy;
    private String managedTeamPerformanceName=null;

    public Long getMinEntryDate() {
        return minEntryDate;
    }

    public void setMinEntryDate(Long minEntryDate) {
        this.minEntryDate = minEntryDate;
    }

    public Long getMaxEntryDate() {
        return maxEntryDate;
    }

    public void setMaxEntryDate(Long maxEntryDate) {
        this.maxEntryDate = maxEntryDate;
    }

    public boolean isSplitted() {
        return isSplitted;
    }

    public void setSplitted(boolean splitted) {
        isSplitted = splitted;
    }

    public Boolean getInMyTeam() {
        return isInMyTeam;
    }

    public void setInMyTeam(Boolean inMyTeam) {
        isInMyTeam = inMyTeam;
    }

    /**
     * ORMLite needs a no-argument constructor to build rows. The empty string goes to GroupItem,
     * but getName and setName are overridden to use this class's own name field, so any call to
     * getName dispatches there.
     */
    public Indicator() {
        super("");
    }

    public boolean isCopy() {
        return isCopy;
    }

    public void setCopy(boolean copy) {
        isCopy = copy;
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

    public boolean isExpiered() {
        return isExpiered;
    }

    public void setExpiered(boolean expiered) {
        isExpiered = expiered;
    }

    public boolean isAllowKPIUpdate() {
        return allowKPIUpdate;
    }

    public void setAllowKPIUpdate(boolean allowKPIUpdate) {
        this.allowKPIUpdate = allowKPIUpdate;
    }

    public boolean isHiddenKPI() {
        return isHiddenKPI;
    }

    public void setHiddenKPI(boolean hiddenKPI) {
        isHiddenKPI = hiddenKPI;
    }

    public String getLastScoreComment() {
        return lastScoreComment;
    }

    public void setLastScoreComment(String lastScoreComment) {
        this.lastScoreComment = lastScoreComment;
    }

    public String getLastPeriodName() {
        return lastPeriodName;
    }

    public void setLastPeriodName(String lastPeriodName) {
        this.lastPeriodName = lastPeriodName;
    }

    public Integer getColorRank() {
        return colorRank;
    }

    public void setColorRank(Integer colorRank) {
        this.colorRank = colorRank;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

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

    public Float getYtdBudget() {
        return ytdBudget;
    }

    public void setYtdBudget(Float ytdBudget) {
        this.ytdBudget = ytdBudget;
    }


    public Boolean getFavorite() {
        return isFavorite;
    }

    public void setFavorite(Boolean favorite) {
        isFavorite = favorite;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Maps null to false so callers can unbox the result; setCounter(null) still stores null.
     */
    public Boolean getCounter() {
        return isCounter == null ? false : isCounter;
    }

    public void setCounter(Boolean counter) {
        this.isCounter = counter;
    }

    public Long getParentSplittedID() {
        return parentSplittedID;
    }

    public void setParentSplittedID(Long parentSplittedID) {
        this.parentSplittedID = parentSplittedID;
    }

    public Float getLastPeriodScoreValue() {
        return lastPeriodScoreValue;
    }

    public void setLastPeriodScoreValue(Float lastPeriodScoreValue) {
        this.lastPeriodScoreValue = lastPeriodScoreValue;
    }

    public Float getTotalPeriodScoreValue() {
        return totalPeriodScoreValue;
    }

    public void setTotalPeriodScoreValue(Float totalPeriodScoreValue) {
        this.totalPeriodScoreValue = totalPeriodScoreValue;
    }

    public Float getKpiScore() {
        return kpiScore;
    }

    public void setKpiScore(Float kpiScore) {
        this.kpiScore = kpiScore;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getAccountable() {
        return accountable;
    }

    public void setAccountable(String accountable) {
        this.accountable = accountable;
    }

    /**
     * Not persisted; it stays at -1 until setPeriodID is called.
     */
    long periodID = -1;

    public long getPeriodID() {
        return periodID;
    }

    public void setPeriodID(long periodID) {
        this.periodID = periodID;
    }

    /**
     * Each call builds a new Gson and a new list, so editing the result changes neither
     * periodsString nor the periods field. A null string gives an empty list, and malformed JSON
     * makes Gson throw JsonSyntaxException.
     */
    public List<Period> getPeriods() {
        if (periodsString == null)
            return new ArrayList<>();
        Gson gson = new Gson();

        // Wrapping in an ArrayList makes the result resizable, whereas Arrays.asList alone would
        // give a fixed-size view of the parsed array.
        List<Period> updates = new ArrayList(Arrays.asList(gson.fromJson(periodsString, Period[].class)));
        return updates;
    }

    /**
     * Not persisted; within this class it is filled only by getYTDPeriods, when the frequency is
     * neither 1 nor 2.
     */
    List<Integer> ytdMonthValues = new ArrayList<>();

    public List<String> getYtdPeriodValues() {
        return ytdPeriodValues;
    }

    public List<Integer> getYtdMonthValues() {
        return ytdMonthValues;
    }

    /**
     * Not persisted; within this class it is filled only by getYTDPeriods with "MMM yy" labels,
     * for frequencies 1 and 2.
     */
    List<String> ytdPeriodValues = new ArrayList<>();

    // Also collects formatted period labels (frequencies 1 and 2) or month numbers, used by hasPeriodValue.
    public List<YTDPeriod> getYTDPeriods() {
        if (ytdString == null)
            return new ArrayList<>();
        Gson gson = new Gson();

        List<YTDPeriod> ytdPeriods = new ArrayList(Arrays.asList(gson.fromJson(ytdString, YTDPeriod[].class)));

        // Entries are appended and never cleared here. For example, with frequency 1 and two
        // periods in ytdString, one call stores 2 labels and a second call stores 4.
        // hasPeriodValue only tests containment, so its answer is unaffected.
        for (YTDPeriod period : ytdPeriods) {
            // The frequency is tested once per element, so a null updateFrequencyID throws here
            // only when ytdString holds at least one period; an empty JSON array skips the loop.
            if (updateFrequencyID == 2 || updateFrequencyID == 1) {
                ytdPeriodValues.add(C2doUtilities.getDateWithFormate("MMM yy", period.getPeriodStarDate()));
            } else {
                // Reached for frequency 3 and for any other value outside 1 and 2, which all
                // record month numbers.
                ytdMonthValues.add(period.getMonth());
            }
        }
        return ytdPeriods;
    }

    /**
     * This writes the in-memory periods list, which getPeriods never reads because it always
     * parses periodsString; to change what getPeriods returns, call setPeriodsString.
     */
    public void setPeriods(List<Period> periods) {
        this.periods = periods;
    }

    /**
     * Not persisted, and not read by any method in this class.
     */
    List<Period> periods = new ArrayList<>();

    public String getPeriodsString() {
        return periodsString;
    }

    public void setPeriodsString(String periodsString) {
        this.periodsString = periodsString;
    }

    public String getYtdString() {
        return ytdString;
    }

    public void setYtdString(String ytdString) {
        this.ytdString = ytdString;
    }

    // A missing or zero status is stored and returned as 1.
    public Integer getUpdateStatus() {
        if (updateStatus == null || updateStatus == 0) {
            updateStatus = 1;
        }
        return updateStatus;
    }

    public void setUpdateStatus(Integer updateStatus) {
        this.updateStatus = updateStatus;
    }

    /**
     * With eager = true, ORMLite fills this with the IndicatorTeam rows that refer to this
     * indicator when the Indicator is queried, so the team getters need no further query. On an
     * object created with new, it stays null until it is set.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<IndicatorTeam> indicatorTeamMembers;

    public void setGroupID(Integer groupID) {
        this.groupID = groupID;
    }

    public void setOwnerID(Long ownerID) {
        this.ownerID = ownerID;
    }

    public void setObjectiveID(Integer objectiveID) {
        this.objectiveID = objectiveID;
    }

    public Boolean getComplex() {
        return isComplex;
    }

    public void setComplex(Boolean complex) {
        isComplex = complex;
    }

    public void setNumericTarget(Boolean numericTarget) {
        this.numericTarget = numericTarget;
    }

    public void setUpdateFrequencyID(Integer updateFrequencyID) {
        this.updateFrequencyID = updateFrequencyID;
    }

    public Long getIndicatorID() {
        return indicatorID;
    }

    public void setIndicatorID(Long indicatorID) {
        this.indicatorID = indicatorID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTemplateID(Integer templateID) {
        this.templateID = templateID;
    }

    public Boolean getTargeted() {
        return isTargeted;
    }

    public void setTargeted(Boolean targeted) {
        isTargeted = targeted;
    }

    public Float getTarget() {
        return target;
    }

    public void setTarget(Float target) {
        this.target = target;
    }

    public Boolean getBudgeted() {
        return budgeted;
    }

    public void setBudgeted(Boolean budgeted) {
        this.budgeted = budgeted;
    }

    public Float getBudget() {
        return budget;
    }

    public void setBudget(Float budget) {
        this.budget = budget;
    }

    public Float getBudgetUtilization() {
        return budgetUtilization;
    }

    public void setBudgetUtilization(Float budgetUtilization) {
        this.budgetUtilization = budgetUtilization;
    }

    public Long getPrespectiveID() {
        return prespectiveID;
    }

    public void setPrespectiveID(Long prespectiveID) {
        this.prespectiveID = prespectiveID;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    /**
     * Stores the caller's array reference directly, so later changes to that array show through
     * getColors.
     */
    public void setColors(String[] colors) {
        this.colors = colors;
    }

    public void setRanges(Float[] ranges) {
        this.ranges = ranges;
    }

    /**
     * Persisted like the other annotated fields; where it sits in the class makes no difference to
     * ORMLite.
     */
    @DatabaseField(columnName = INDICATOR_PRESPECTIVE_ID)
    Long prespectiveID;

    public ForeignCollection<IndicatorTeam> getIndicatorTeamMembers() {
        return indicatorTeamMembers;
    }

    public void setIndicatorTeamMembers(ForeignCollection<IndicatorTeam> indicatorTeamMembers) {
        this.indicatorTeamMembers = indicatorTeamMembers;
    }

    public CheckBoxElement getCheckBoxElement() {
        return checkBoxElement;
    }

    public String getScoreColor() {
        return scoreColor;
    }

    public void setScoreColor(String scoreColor) {
        this.scoreColor = scoreColor;
    }


    public String getColorRangesString() {
        return colorRangesString;
    }

    /**
     * Works like getPeriods: a null string gives an empty list, and each call returns a new
     * modifiable list parsed from the stored JSON.
     */
    public List<ColorRange> getColorRanges() {
        if (colorRangesString == null)
            return new ArrayList<>();
        Gson gson = new Gson();

        List<ColorRange> colorRanges = new ArrayList(Arrays.asList(gson.fromJson(colorRangesString, ColorRange[].class)));
        return colorRanges;
    }

    public void setColorRangesString(String colorRangesString) {
        this.colorRangesString = colorRangesString;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getTemplateID() {
        return templateID;
    }

    public Long getMonitoringByID() {
        return monitoringByID;
    }

    public void setMonitoringByID(Long monitoringByID) {
        this.monitoringByID = monitoringByID;
    }

    public String getMeasurePeriodFrom() {
        return measurePeriodFrom;
    }

    public void setMeasurePeriodFrom(String measurePeriodFrom) {
        this.measurePeriodFrom = measurePeriodFrom;
    }

    public String getMeasurePeriodTo() {
        return measurePeriodTo;
    }

    public void setMeasurePeriodTo(String measurePeriodTo) {
        this.measurePeriodTo = measurePeriodTo;
    }

    public void setCheckBoxElement(CheckBoxElement checkBoxElement) {
        this.checkBoxElement = checkBoxElement;
    }

    /**
     * When the array is set, the result is an Arrays.asList view backed by it. set() writes
     * through to the stored array, while add and remove throw UnsupportedOperationException. A
     * null array instead gives a new, detached empty list.
     */
    public List<String> getColors() {
        if (colors == null)
            return new ArrayList<>();
        return Arrays.asList(colors);
    }

    /**
     * A null list becomes an empty array, so getColors then returns an empty list. The elements
     * are copied into a new array, so later changes to the passed list are not seen.
     */
    public void setColors(List<String> colors) {
        if (colors == null)
            colors = new ArrayList<>();
        this.colors = colors.toArray(new String[colors.size()]);
    }

    /**
     * Same behaviour as getColors: either a view backed by the stored array, or a new empty list
     * when the array is null.
     */
    public List<Float> getRanges() {
        if (ranges == null)
            return new ArrayList<>();
        return Arrays.asList(ranges);
    }

    /**
     * Same behaviour as setColors(List): null becomes an empty array, and the elements are copied
     * into a new array.
     */
    public void setRanges(List<Float> ranges) {
        if (ranges == null)
            ranges = new ArrayList<>();
        this.ranges = ranges.toArray(new Float[ranges.size()]);
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public List<Indicator> getSubIndicatorsList() {
        if (subIndicatorsList == null)
            subIndicatorsList = new ArrayList<>();
        return subIndicatorsList;
    }

    public void setSubIndicatorsList(List<Indicator> subIndicatorsList) {
        this.subIndicatorsList = subIndicatorsList;
    }

    /**
     * When indicatorTeamMembers is set, each call rebuilds the list from it, so every member
     * appears once. Otherwise the list given to setTeamMembers is returned as is.
     */
    public List<TeamMember> getTeamMembers() {
        if (indicatorTeamMembers != null) {
            // The returned list is the field itself, so a caller's edits last only until the next
            // call rebuilds it from the collection.
            teamMembers = new ArrayList<>();
            for (IndicatorTeam indicatorTeam : indicatorTeamMembers) {
                teamMembers.add(indicatorTeam.getTeamMember());
            }
        }
        return teamMembers;
    }

    /**
     * Not persisted; when indicatorTeamMembers is null, getTeamMembers returns this list
     * unchanged.
     */
    private List<TeamMember> teamMembers = new ArrayList<>();

    public void setTeamMembers(List<TeamMember> teamMembers) {
        this.teamMembers = teamMembers;
    }

    /**
     * Returns the name field, which may be null, so string concatenation would show "null".
     */
    @Override
    public String toString() {
        return name;
    }


    public void setTeamIndicators(List<IndicatorTeam> teamIndicators) {
        this.teamIndicators = teamIndicators;
    }


    /**
     * Not persisted; when indicatorTeamMembers is null, getTeamIndicators returns this list
     * unchanged.
     */
    List<IndicatorTeam> teamIndicators=new ArrayList<>();
    /**
     * Same pattern as getTeamMembers: when indicatorTeamMembers is set, each call rebuilds the list
     * from its IndicatorTeam rows, so entries are not repeated.
     */
    public List<IndicatorTeam> getTeamIndicators() {

        if (indicatorTeamMembers != null) {
            // A new list each time, so edits a caller made to a previously returned list are
            // dropped here.
            teamIndicators = new ArrayList<>();
            for (IndicatorTeam team : indicatorTeamMembers) {
                teamIndicators.add(team);
            }
        }
        return teamIndicators;
    }

    public String getMonitoringByName() {
        return monitoringByName;
    }

    public void setMonitoringByName(String monitoringByName) {
        this.monitoringByName = monitoringByName;
    }

    public Float getBudgetPercentage() {
        return budgetPercentage;
    }

    public void setBudgetPercentage(Float budgetPercentage) {
        this.budgetPercentage = budgetPercentage;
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

    public String getLastScoreMember() {
        return lastScoreMember;
    }

    public void setLastScoreMember(String lastScoreMember) {
        this.lastScoreMember = lastScoreMember;
    }

    public Float getLastScoreValue() {
        return lastScoreValue;
    }

    public void setLastScoreValue(Float lastScoreValue) {
        this.lastScoreValue = lastScoreValue;
    }

    public Long getLastScoreUpdated() {
        return lastScoreUpdated;
    }

    public void setLastScoreUpdated(Long lastScoreUpdated) {
        this.lastScoreUpdated = lastScoreUpdated;
    }

    public String getMonitoringMemberImageUrl() {
        return monitoringMemberImageUrl;
    }

    public void setMonitoringMemberImageUrl(String monitoringMemberImageUrl) {
        this.monitoringMemberImageUrl = monitoringMemberImageUrl;
    }

    public Integer getObjectiveID() {
        return objectiveID;
    }

    public String getCompositeEquation() {
        return compositeEquation;
    }

    public void setCompositeEquation(String compositeEquation) {
        this.compositeEquation = compositeEquation;
    }

    public String getActualCompositeEquation() {
        return actualCompositeEquation;
    }

    public void setActualCompositeEquation(String actualCompositeEquation) {
        this.actualCompositeEquation = actualCompositeEquation;
    }

    /**
     * Returns the same Boolean as getComplex, which may be null, so using it directly in a
     * condition can throw NullPointerException.
     */
    public Boolean isComplex() {
        return isComplex;
    }

    public Boolean getNumericTarget() {
        return numericTarget;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getUpdateFrequencyID() {
        return updateFrequencyID;
    }

    public Long getOwnerID() {
        return ownerID;
    }

    public Integer getGroupID() {
        return groupID;
    }

    public Integer getTypeID() {
        return typeID;
    }

    public void setTypeID(Integer typeID) {
        this.typeID = typeID;
    }

    public Float getPeriodValue() {
        return periodValue;
    }

    public void setPeriodValue(Float periodValue) {
        this.periodValue = periodValue;
    }

    public Long getPeriodDate() {
        return periodDate;
    }

    public void setPeriodDate(Long periodDate) {
        this.periodDate = periodDate;
    }

    public String getMonitoringByPosition() {
        return monitoringByPosition;
    }

    public void setMonitoringByPosition(String monitoringByPosition) {
        this.monitoringByPosition = monitoringByPosition;
    }

    public String getkPIScoreColor() {
        return kPIScoreColor;
    }

    public void setkPIScoreColor(String kPIScoreColor) {
        this.kPIScoreColor = kPIScoreColor;
    }


    /**
     * Returns true only when the date matches a value that getYTDPeriods stored for the current
     * frequency; any other frequency returns false. For frequency 3, date.intValue() is compared
     * with month numbers, so date must be a month number rather than a timestamp. For example,
     * stored months [1, 2, 3] with a date of 2L give true.
     */
    public boolean hasPeriodValue(Long date) {
        // Unboxes updateFrequencyID, so a null frequency throws here. For frequency 3, a null date
        // also throws at intValue().
        if (updateFrequencyID == 3) {
            if (getYtdMonthValues().contains(date.intValue())) {
                return true;
            }
        }
        // The date is formatted with the same "MMM yy" pattern that getYTDPeriods used for its
        // labels. A date therefore matches when its formatted month and year equal those of a
        // stored period start.
        if ((updateFrequencyID == 2 || updateFrequencyID == 1) && getYtdPeriodValues().contains(C2doUtilities.getDateWithFormate("MMM yy", date))) {
            return true;
        }
        return false;
    }
    public String getManagedTeamPerformanceName() {

        return managedTeamPerformanceName;
    }

    public void setManagedTeamPerformanceName(String managedTeamPerformanceName) {
        this.managedTeamPerformanceName = managedTeamPerformanceName;
    }

    /**
     * Returns the column-name constant so callers can build queries without referring to the field
     * directly.
     */
    public static String getIndicatorId() {
        return INDICATOR_ID;
    }

    public static String getParentId() {
        return PARENT_ID;
    }
}
