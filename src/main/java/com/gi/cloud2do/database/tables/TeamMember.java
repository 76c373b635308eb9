/*
 * ORMLite entity for a team member, stored in the TTeamMember table keyed by teamID, and also a
 * GroupItem so it can appear in grouped lists. Members link into a tree through the parent foreign
 * column, and the teamMembers foreign collection is copied into plain lists by its getters.
 * getChilds merges the children held by the GroupItem base with those stored items.
 * affectingTeamMembers and checkBoxElement carry no annotations and live only in memory.
 */
package com.gi.cloud2do.database.tables;

import com.gi.cloud2do.model.CheckBoxElement;
import com.gi.cloud2do.model.GroupItem;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "TTeamMember")
public class TeamMember extends GroupItem implements Serializable {
	/**
	 * Column-name constants referenced by the annotations below; changing a value renames the
	 * column, which existing databases only pick up after a version bump recreates the tables.
	 */
	public static final String TEAM_ID = "teamID";
	public static final String TEAM_NAME = "name";
	public static final String TEAM_ACCOUNT_TYPE = "AccountType";
	public static final String TEAM_COMPANYID = "companyId";
	public static final String TEAM_COMPANY_NAME = "companyName";
	public static final String TEAM_CARD_TITLE = "cardTitle";
	public static final String TEAM_DESCRIPTION = "description";
	public static final String TEAM_EMAIL = "email";
	public static final String TEAM_IS_MANAGER = "isManager";
	public static final String TEAM_JOIN_DATE = "joinDate";
	public static final String TEAM_IMAGE = "img";
	public static final String TEAM_IS_ACTIVE = "isActive";
	public static final String TEAM_IS_FAVORITE = "isFavorite";
	public static final String TEAM_SCORE = "score";
	public static final String TEAM_SCORE_COLOR = "ScoreColor";
	 
	public static final String TEAM_PARENT = "ParentID";
	public static final String TEAM_TYPE = "type";
	public static final String TEAM_TITLE = "title";
	
	 
	public static final String TEAM_POSITION_ID="PosID";
	public static final String TEAM_POSITION_NAME="PosName";
	public static final String TEAM_MONITORING_ID="monID";
	public static final String TEAM_MONITORING_NAME="monName";
	public static final String TEAM_MONITORING_IMAGE="monImage";
	public static final String TEAM_DIRECT_REPORT="directReports";
	public static final String TEAM_TOTAL_REPORT="totalReports";
	public static final String TEAM_COLOR_RANK="rank";
	public static final String TEAM_TITLE_ID = "titleID";
	public static final String TEAM_TITLE_NAME="titleName";
	public static final String TEAM_PRIVILAGE_ID="PrivilageID";
	public static final String TEAM_ALLOW_KPI_EDIT="AllowKpiEdit";
	public static final String TEAM_DEPARTMENT_ID="departmentID";
	public static final String KPIS_COUNT="kpisCount";
	
	@DatabaseField(columnName = TEAM_PRIVILAGE_ID)
	int userPrivilegeID;
	@DatabaseField(columnName = TEAM_ACCOUNT_TYPE)
	int accountType;
	
	
	@DatabaseField(columnName = TEAM_ALLOW_KPI_EDIT)
	boolean allowEditKpi;
	
	@DatabaseField(columnName = TEAM_DEPARTMENT_ID)
	long departmentID;
	@DatabaseField(columnName = KPIS_COUNT)
	int kpisCount;
	
	@DatabaseField(columnName = TEAM_IS_ACTIVE)
	boolean isActive;
	
	public int getUserPrivilegeID() {
		return userPrivilegeID;
	}
	public int getAccountType() {
		return accountType;
	}
	public boolean isAllowEditKpi() {
		return allowEditKpi;
	}
	public long getDepartmentID() {
		return departmentID;
	}
	public boolean isActive() {
		return isActive;
	}
	
	/**
	 * Boxed Integer, so a missing count reads as null, whereas the int fields above read as 0.
	 */
	@DatabaseField(columnName = TEAM_TOTAL_REPORT)
	Integer totalReportNumber;
	public Integer getTotalReportNumber() {
		return totalReportNumber;
	}
	public int getKpisCount() {
		return kpisCount;
	}
	public void setUserPrivilegeID(int userPrivilegeID) {
		this.userPrivilegeID = userPrivilegeID;
	}
	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
	public void setAllowEditKpi(boolean allowEditKpi) {
		this.allowEditKpi = allowEditKpi;
	}
	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	public void setTotalReportNumber(Integer totalReportNumber) {
		this.totalReportNumber = totalReportNumber;
	}
	public void setKpisCount(int kpisCount) {
		this.kpisCount = kpisCount;
	}
	/**
	 * Primary key set by the caller rather than generated, so it must be filled in before insert,
	 * and a second row with the same teamID collides.
	 */
	@DatabaseField(id = true, columnName = TEAM_ID)
	Long teamID;
	@DatabaseField(columnName = TEAM_COMPANYID)
	Long companyID;
	@DatabaseField(columnName = TEAM_DIRECT_REPORT)
	Integer directReportNumber; 
	
	public Long getTeamID() {
		return teamID;
	}
	
	
	
	/**
	 * Starts at 0 rather than null, so a newly constructed member reports rank 0 until it is set.
	 */
	@DatabaseField(columnName = TEAM_COLOR_RANK)
	Integer colorRank=0;
	
	public Integer getColorRank() {
		return colorRank;
	}
	public Integer getDirectReportNumber() {
		return directReportNumber;
	}
	public void setDirectReportNumber(Integer directReportNumber) {
		this.directReportNumber = directReportNumber;
	}
	public void setColorRank(Integer colorRank) {
		this.colorRank = colorRank;
	}
	public String getReportingToName() {
		return reportingToName;
	}
	public void setReportingToName(String reportingToName) {
		this.reportingToName = reportingToName;
	}
	public String getPositionName() {
		return positionName;
	}
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	public int getPositionID() {
		return positionID;
	}
	public void setPositionID(int positionID) {
		this.positionID = positionID;
	}
	public Long getReportingToID() {
		return reportingToID;
	}
	public void setReportingToID(Long reportingToID) {
		this.reportingToID = reportingToID;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public String getReportingToImageUrl() {
		return reportingToImageUrl;
	}
	public void setReportingToImageUrl(String reportingToImageUrl) {
		this.reportingToImageUrl = reportingToImageUrl;
	}
	/**
	 * These three columns are named by literals that equal TEAM_COMPANY_NAME, TEAM_TITLE and
	 * TEAM_TITLE_ID.
	 */
	@DatabaseField(columnName = "companyName")
	private String companyName;
	
	@DatabaseField(columnName = "title")
	String title;
	@DatabaseField(columnName = "titleID")
	int titleID;
	
	@DatabaseField(columnName = TEAM_TITLE_NAME)
	String titleName;
	
	@DatabaseField(columnName = TEAM_POSITION_NAME)
	String positionName; 
	@DatabaseField(columnName = TEAM_POSITION_ID)
	int positionID; 
	
	@DatabaseField(columnName = TEAM_MONITORING_ID)
	Long reportingToID;
	@DatabaseField(columnName = TEAM_MONITORING_NAME)
	String reportingToName;
	
	@DatabaseField(columnName = TEAM_MONITORING_IMAGE)
	String reportingToImageUrl;
	
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	/**
	 * Returns the name field, which is null when no name was set or loaded.
	 */
	@Override
	public String toString() {
		return name;
	}
	/**
	 * Filled by ORMLite when a row is read; on instances built in code it stays null until
	 * setTeamMembers, a case getTeamMembers handles.
	 */
	@ForeignCollectionField
	private ForeignCollection<TeamMember> teamMembers;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getTitleID() {
		return titleID;
	}
	public void setTitleID(int titleID) {
		this.titleID = titleID;
	}
	/**
	 * Builds a new list on every call, empty when the collection is null; the collection is not
	 * marked eager, so ORMLite loads it lazily and each call reads it afresh.
	 */
	public List<TeamMember> getTeamMembers() {
		List<TeamMember> list=new ArrayList<TeamMember>();
		if(teamMembers!=null)
		{
			for (TeamMember teamMember : teamMembers) {
				list.add(teamMember);
			}
		}
		return list;
	}
	public void setTeamMembers(ForeignCollection<TeamMember> teamMembers) {
		this.teamMembers = teamMembers;
	}
	// children added through the group item come first, then the stored team members
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public
	ArrayList<TeamMember> getChilds() {
		// A raw list lets the base children and the stored members be combined and returned under
		// the TeamMember element type without a compile-time check.
		ArrayList list=new ArrayList();
		// Skips a null or empty base list. For example, two base children plus three stored
		// members give a list of five, with the base ones first.
		if(super.getChilds()!=null&&super.getChilds().size()>0)
		{
			list.addAll(super.getChilds());
		}
		list.addAll(getTeamMembers());
		
		return list;
	}
	
	/**
	 * Not persisted and null until set.
	 */
	private List<TeamMember> affectingTeamMembers;
	
 
	public List<TeamMember> getAffectingTeamMembers() {
		return affectingTeamMembers;
	}
	public void setAffectingTeamMembers(List<TeamMember> affectingTeamMembers) {
		this.affectingTeamMembers = affectingTeamMembers;
	}
	 
	
	/**
	 * Stores the parent's teamID in ParentID and reloads the parent when a row is read; ORMLite
	 * stops auto-refreshing after a default depth, so more distant ancestors may come back with
	 * only their id filled in.
	 */
	@DatabaseField(columnName = TEAM_PARENT, foreign = true,foreignAutoRefresh=true)
	private TeamMember parent;
	public TeamMember getParent() {
		return parent;
	}
	public void setParent(TeamMember parent) {
		this.parent = parent;
	}
	/**
	 * Boxed, so it reads as null when never set or stored as null.
	 */
	@DatabaseField(columnName = TEAM_IS_FAVORITE)
	Boolean isFavorite;
	
	public Boolean getFavorite() {
		return isFavorite;
	}
	public void setFavorite(Boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	@DatabaseField(columnName = TEAM_SCORE_COLOR)
	String scoreColor;
	
	public String getScoreColor() {
		return scoreColor;
	}
	public void setScoreColor(String scoreColor) {
		this.scoreColor = scoreColor;
	}
	@DatabaseField(columnName = TEAM_SCORE)
	Float score;
	public Float getScore() {
		return score;
	}
	public void setScore(Float score) {
		this.score = score;
	}
	public Long getCompanyID() {
		return companyID;
	}
	public void setCompanyID(Long companyID) {
		this.companyID = companyID;
	}
	
	@DatabaseField(columnName = TEAM_IMAGE)
	String image;
	@DatabaseField(columnName = TEAM_CARD_TITLE)
	String cardTitle;
	
	@DatabaseField(columnName = TEAM_EMAIL)
	String email;
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	 
	@DatabaseField(columnName = TEAM_IS_MANAGER)
	Boolean isManager;
	public Boolean getManager() {
		return isManager;
	}
	public void setManager(Boolean isManager) {
		this.isManager = isManager;
	} 
	@DatabaseField(columnName = TEAM_JOIN_DATE)
	Long joinDate;
	
	public Long getJoinDate() {
		return joinDate;
	}
	public void setJoinDate(Long joinDate) {
		this.joinDate = joinDate;
	}
	
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getCardTitle() {
		return cardTitle;
	}
	public void setCardTitle(String cardTitle) {
		this.cardTitle = cardTitle;
	}
	@DatabaseField(columnName = TEAM_DESCRIPTION)
	String description;
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	@DatabaseField(columnName = TEAM_NAME)
	String name;
	
	/**
	 * Returns the persisted field, not the name held by the GroupItem base.
	 */
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		// Both copies are updated so the base and the column agree; ORMLite fills this field
		// directly when reading, which leaves the base name as the constructor set it.
		super.setName(name);
		this.name = name;
	}
	/**
	 * Created with the instance, so the getter's null branch (the only place that copies teamID
	 * into the element's id) runs only after setCheckBoxElement(null).
	 */
	private CheckBoxElement checkBoxElement=new CheckBoxElement();

	public CheckBoxElement getCheckBoxElement() {
		if(checkBoxElement==null)
		{
			checkBoxElement=new CheckBoxElement();
			checkBoxElement.setId(teamID);
		}
		return checkBoxElement;
	}
	public void setCheckBoxElement(CheckBoxElement checkBoxElement) {
		this.checkBoxElement = checkBoxElement;
	}

	
	public void setTeamID(Long teamID) {
		this.teamID = teamID;
	}

	 

	 
	/**
	 * ORMLite uses this no-argument constructor when reading rows; the base name it sets is
	 * replaced only through setName.
	 */
	public TeamMember() {
		super("");
	}
}
