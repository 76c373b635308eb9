/*
 * Models a team member as exchanged with the web service: identity, title and position, reporting
 * line, company data, scores, indicators and privileges, each mapped to a JSON key by Gson. The
 * type nests itself, because teamMembers and affectingTeamMembersPerformance hold further
 * TeamMemberDto objects, so one member can carry a tree of others. The only constructor is private
 * and takes the nested Builder, so code outside the class creates instances through
 * Builder.build() and fills the remaining fields with setters. BasicDto supplies inherited state,
 * including the companyID field this class overrides access to.
 */
package com.gi.cloud2do.ws.dto.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamMemberDto extends BasicDto {
	@SerializedName("MemberID")
	Long memberID;
	@SerializedName("MemberName")
	String name;
	@SerializedName("CardTitle")
	String cardTitle;
	@SerializedName("CompanyName")
	String companyName;
	@SerializedName("Image")
	String imageUrl;
	@SerializedName("ReportingToImageURL")
	String reportingToImageUrl;
	/**
	 * Primitive int, so an absent Type key deserializes as 0; the same holds for positionID,
	 * titleID, departmentID, userPrivilegeID, accountType and kpisCount, while the two primitive
	 * booleans read as false.
	 */
	@SerializedName("Type")
	int type;
	@SerializedName("Email")
	String email;
	/**
	 * Boxed so a missing IsFavorite stays null, distinct from false; getFavorite and isFavorite
	 * both return it unchanged, so callers that unbox it must handle null.
	 */
	@SerializedName("IsFavorite")
	Boolean isFavorite;
	/**
	 * indicators holds full IndicatorDto objects while indicatorsIDS carries only IDs; nothing in
	 * this class keeps the two lists in step.
	 */
	@SerializedName("Indicators")
	List<IndicatorDto> indicators;
	@SerializedName("MemberIndicators")
	List<TeamIndicatorDto> teamIndicators;
	@SerializedName("IndicatorsIDS")
	List<Long> indicatorsIDS;
	/**
	 * Read from the MemberRoles key; each entry ties this member to a manager ID, a role ID and a
	 * parent relative weight.
	 */
	@SerializedName("MemberRoles")
	List<TeamMemberRelativeValueDto> teamMemberRelativeValues;
	/**
	 * Child members of the same type, nested recursively; null when the JSON omits Members.
	 */
	@SerializedName("Members")
	List<TeamMemberDto> teamMembers;
	@SerializedName("Title")
	String title;
	@SerializedName("TitleName")
	String titleName;
	@SerializedName("ReportingToID")
	Long reportingToID;
	@SerializedName("ReportingToName")
	String reportingToName;
	@SerializedName("PositionID")
	int positionID;
	@SerializedName("PositionName")
	String positionName;
	@SerializedName("TitleID")
	int titleID;
	@SerializedName("DepartmentID")
	long departmentID;
	/**
	 * The total is carried as an IndicatorDto object rather than as a plain number.
	 */
	@SerializedName("TotalPerformance")
	IndicatorDto totalPerformance;
	/**
	 * Boxed counts, so an omitted key stays null instead of reading as 0.
	 */
	@SerializedName("NOfDirectReportingToMembers")
	Integer directReportNumber;
	@SerializedName("NOfTotalReportingToMembers")
	Integer totalReportNumber;
	/**
	 * Score and its color arrive as separate values; nothing here derives the color from the
	 * score.
	 */
	@SerializedName("MemberScore")
	Float memberScore;
	@SerializedName("ScoreColor")
	String scoreColor;
	@SerializedName("AccessToken")
	String accessToken;
	@SerializedName("AffectingTeamMembersPerformance")
	List<TeamMemberDto> affectingTeamMembersPerformance;
	/**
	 * Gson matches this JSON key literally; renaming the Java field is harmless, but editing the
	 * annotation text breaks the mapping to the service.
	 */
	@SerializedName("UserPrevillageID")
	int userPrivilegeID;
	/**
	 * accountType is read from CompanyAccountTypeID, so its getter name and its JSON key differ.
	 */
	@SerializedName("CompanyAccountTypeID")
	int accountType;
	@SerializedName("KPIsCount")
	int kpisCount;
	@SerializedName("IsActive")
	boolean isActive;
	@SerializedName("AllowKPIEdit")
	boolean allowEditKpi;

	public int getKpisCount() {
		return kpisCount;
	}

	public void setKpisCount(int kpisCount) {
		this.kpisCount = kpisCount;
	}

	public int getUserPrivilegeID() {
		return userPrivilegeID;
	}

	public void setUserPrivilegeID(int userPrivilegeID) {
		this.userPrivilegeID = userPrivilegeID;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isAllowEditKpi() {
		return allowEditKpi;
	}

	public void setAllowEditKpi(boolean allowEditKpi) {
		this.allowEditKpi = allowEditKpi;
	}

	/**
	 * @return the titleName
	 */
	public String getTitleName() {
		return titleName;
	}

	/**
	 * @param titleName the titleName to set
	 */
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}




	/**
	 * Reads the same field as isFavorite(); a null value passes through both unchanged.
	 */
	public Boolean getFavorite() {
		return isFavorite;
	}

	/**
	 * @return the titleID
	 */
	public int getTitleID() {
		return titleID;
	}

	/**
	 * @param titleID the titleID to set
	 */
	public void setTitleID(int titleID) {
		this.titleID = titleID;
	}

	/**
	 * @return the reportingToID
	 */
	public Long getReportingToID() {
		return reportingToID;
	}

	/**
	 * @param reportingToID the reportingToID to set
	 */
	public void setReportingToID(Long reportingToID) {
		this.reportingToID = reportingToID;
	}

	/**
	 * @return the positionID
	 */
	public int getPositionID() {
		return positionID;
	}

	/**
	 * @param positionID the positionID to set
	 */
	public void setPositionID(int positionID) {
		this.positionID = positionID;
	}

	/**
	 * @return the positionName
	 */
	public String getPositionName() {
		return positionName;
	}

	/**
	 * @param positionName the positionName to set
	 */
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	/**
	 * @return the reportingToName
	 */
	public String getReportingToName() {
		return reportingToName;
	}

	/**
	 * @param reportingToName the reportingToName to set
	 */
	public void setReportingToName(String reportingToName) {
		this.reportingToName = reportingToName;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the reportingToImageUrl
	 */
	public String getReportingToImageUrl() {
		return reportingToImageUrl;
	}

	/**
	 * @param reportingToImageUrl the reportingToImageUrl to set
	 */
	public void setReportingToImageUrl(String reportingToImageUrl) {
		this.reportingToImageUrl = reportingToImageUrl;
	}

	/**
	 * @return the departmentID
	 */
	public long getDepartmentID() {
		return departmentID;
	}

	/**
	 * @param departmentID the departmentID to set
	 */
	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	/**
	 * @return the directReportNumber
	 */
	public Integer getDirectReportNumber() {
		return directReportNumber;
	}

	/**
	 * @param directReportNumber the directReportNumber to set
	 */
	public void setDirectReportNumber(Integer directReportNumber) {
		this.directReportNumber = directReportNumber;
	}

	/**
	 * @return the totalReportNumber
	 */
	public Integer getTotalReportNumber() {
		return totalReportNumber;
	}

	/**
	 * @param totalReportNumber the totalReportNumber to set
	 */
	public void setTotalReportNumber(Integer totalReportNumber) {
		this.totalReportNumber = totalReportNumber;
	}

	/**
	 * @return the memberScore
	 */
	public Float getMemberScore() {
		return memberScore;
	}

	/**
	 * @param memberScore the memberScore to set
	 */
	public void setMemberScore(Float memberScore) {
		this.memberScore = memberScore;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * @return the memberID
	 */
	public Long getMemberID() {
		return memberID;
	}

	/**
	 * @param memberID the memberID to set
	 */
	public void setMemberID(Long memberID) {
		this.memberID = memberID;
	}

	/**
	 * @return the totalPerformance
	 */
	public IndicatorDto getTotalPerformance() {
		return totalPerformance;
	}

	/**
	 * @param totalPerformance the totalPerformance to set
	 */
	public void setTotalPerformance(IndicatorDto totalPerformance) {
		this.totalPerformance = totalPerformance;
	}

	/**
	 * @return the teamIndicators
	 */
	public List<TeamIndicatorDto> getTeamIndicators() {
		// Like the other list getters, returns the stored reference rather than a copy, so a
		// caller's changes to the list show up in this DTO.
		return teamIndicators;
	}

	/**
	 * @param teamIndicators the teamIndicators to set
	 */
	public void setTeamIndicators(List<TeamIndicatorDto> teamIndicators) {
		this.teamIndicators = teamIndicators;
	}

	/**
	 * @return the teamMemberRelativeValues
	 */
	public List<TeamMemberRelativeValueDto> getTeamMemberRelativeValues() {
		return teamMemberRelativeValues;
	}

	/**
	 * @param teamMemberRelativeValues the teamMemberRelativeValues to set
	 */
	public void setTeamMemberRelativeValues(List<TeamMemberRelativeValueDto> teamMemberRelativeValues) {
		this.teamMemberRelativeValues = teamMemberRelativeValues;
	}

	/**
	 * @return the teamMembers
	 */
	public List<TeamMemberDto> getTeamMembers() {
		return teamMembers;
	}

	/**
	 * @param teamMembers the teamMembers to set
	 */
	public void setTeamMembers(List<TeamMemberDto> teamMembers) {
		this.teamMembers = teamMembers;
	}

	/**
	 * @return the indicators
	 */
	public List<IndicatorDto> getIndicators() {
		return indicators;
	}

	/**
	 * @param indicators the indicators to set
	 */
	public void setIndicators(List<IndicatorDto> indicators) {
		this.indicators = indicators;
	}

	/**
	 * @return the affectingTeamMembersPerformance
	 */
	public List<TeamMemberDto> getAffectingTeamMembersPerformance() {
		return affectingTeamMembersPerformance;
	}

	/**
	 * @param affectingTeamMembersPerformance
	 *            the affectingTeamMembersPerformance to set
	 */
	public void setAffectingTeamMembersPerformance(List<TeamMemberDto> affectingTeamMembersPerformance) {
		this.affectingTeamMembersPerformance = affectingTeamMembersPerformance;
	}

	/**
	 * @return the indicatorsIDS
	 */
	public List<Long> getIndicatorsIDS() {
		return indicatorsIDS;
	}

	/**
	 * @param indicatorsIDS the indicatorsIDS to set
	 */
	public void setIndicatorsIDS(List<Long> indicatorsIDS) {
		this.indicatorsIDS = indicatorsIDS;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(Boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getCardTitle() {
		return cardTitle;
	}

	public void setCardTitle(String cardTitle) {
		this.cardTitle = cardTitle;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Both overrides read and write the inherited companyID field directly and add no logic of
	 * their own.
	 */
	@Override
	public long getCompanyID() {
		return companyID;
	}

	@Override
	public void setCompanyID(long companyID) {
		this.companyID = companyID;
	}

	public String getScoreColor() {
		return scoreColor;
	}

	public void setScoreColor(String scoreColor) {
		this.scoreColor = scoreColor;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * Runs the BasicDto constructor, then copies twenty builder fields; companyName,
	 * reportingToImageUrl, titleName, totalPerformance, the two report counts, accessToken,
	 * teamMembers, affectingTeamMembersPerformance, userPrivilegeID, accountType, kpisCount,
	 * isActive and allowEditKpi are not copied and start at null, 0 or false.
	 */
	private TeamMemberDto(Builder builder) {
		super(builder);
		this.name = builder.name;
		this.memberID = builder.memberID;
		this.cardTitle = builder.cardTitle;
		this.imageUrl = builder.imageUrl;
		this.type = builder.type;
		this.teamIndicators = builder.teamIndicators;
		this.email = builder.email;
		this.isFavorite = builder.isFavorite;
		this.teamMemberRelativeValues = builder.teamMemberRelativeValues;
		this.indicators = builder.indicators;
		this.indicatorsIDS = builder.indicatorsIDS;
		this.title = builder.title;
		this.reportingToID = builder.reportingToID;
		this.reportingToName = builder.reportingToName;
		this.positionID = builder.positionID;
		this.positionName = builder.positionName;
		this.titleID = builder.titleID;
		this.scoreColor = builder.scoreColor;
		this.memberScore = builder.memberScore;
		this.departmentID = builder.departmentID;

	}

	/**
	 * Builder for the identity, position and reporting fields. teamIndicators,
	 * teamMemberRelativeValues, indicators, indicatorsIDS, memberScore and scoreColor have no
	 * fluent setter; they are package-private, so only code in this package or Gson can fill them
	 * before build(). rolesIDS has no counterpart in the DTO and is not copied.
	 */
	public static class Builder extends BasicDto.Builder<Builder> {
		@SerializedName("MemberID")
		private Long memberID;
		@SerializedName("Name")
		String name;
		@SerializedName("CardTitle")
		String cardTitle;
		@SerializedName("Image")
		String imageUrl;
		@SerializedName("Type")
		int type;
		@SerializedName("MemberIndicators")
		List<TeamIndicatorDto> teamIndicators;
		@SerializedName("Email")
		String email;
		@SerializedName("IsFavorite")
		Boolean isFavorite;
		@SerializedName("MemberRoles")
		List<TeamMemberRelativeValueDto> teamMemberRelativeValues;
		@SerializedName("Indicators")
		List<IndicatorDto> indicators;
		@SerializedName("IndicatorsIDS")
		List<Long> indicatorsIDS;
		@SerializedName("RolesIDS")
		List<Long> rolesIDS;
		/**
		 * Has no annotation, so Gson uses the field name title as its key.
		 */
		String title;
		@SerializedName("ReportingToID")
		Long reportingToID;
		@SerializedName("ReportingToName")
		String reportingToName;
		@SerializedName("PositionID")
		int positionID;
		@SerializedName("PositionName")
		String positionName;
		@SerializedName("TitleID")
		int titleID;
		@SerializedName("DepartmentID")
		long departmentID;
		@SerializedName("MemberScore")
		Float memberScore;
		@SerializedName("ScoreColor")
		String scoreColor;

		public Builder titleID(int titleID) {
			this.titleID = titleID;
			return this;
		}

		public Builder positionID(int positionID) {
			this.positionID = positionID;
			return this;
		}

		/**
		 * reportingToID stays boxed all the way through, so a null passed here reaches the DTO as
		 * null.
		 */
		public Builder reportingToID(Long reportingToID) {
			this.reportingToID = reportingToID;
			return this;
		}

		public Builder positionName(String positionName) {
			this.positionName = positionName;
			return this;
		}

		public Builder reportingToName(String reportingToName) {
			this.reportingToName = reportingToName;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder memberID(Long memberID) {
			this.memberID = memberID;
			return this;
		}

		/**
		 * departmentIDValue must not be null, because it is unboxed into the primitive field and
		 * null throws NullPointerException.
		 */
		public Builder departmentID(Long departmentIDValue) {
			departmentID = departmentIDValue;
			return this;
		}

		public Builder name(String name) {
			this.name = name;
			return this;
		}

		public Builder cardTitle(String cardTitle) {
			this.cardTitle = cardTitle;
			return this;
		}

		public Builder isFavorite(Boolean isFavorite) {
			this.isFavorite = isFavorite;
			return this;
		}

		public Builder type(int type) {
			this.type = type;
			return this;
		}

		public Builder email(String email) {
			this.email = email;
			return this;
		}

		@Override
		public TeamMemberDto build() {
			return new TeamMemberDto(this);
		}
	}
}
