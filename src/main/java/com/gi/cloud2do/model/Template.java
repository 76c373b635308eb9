/*
 * Serializable template definition: flags (complex, counter, targeted, numeric target, budgeted,
 * in use), budget and target figures, descriptive names, perspective, group and template ids, two
 * equation strings, a date range and nested child templates. Apart from getTemplates, each
 * accessor reads or writes one field unchanged.
 */
package com.gi.cloud2do.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Template implements Serializable {

	/**
	 * Primitive booleans, so every flag reads false until set.
	 */
	private boolean isComplex,isCounter, isTargeted, isNumericTarget, budgeted,
			isTemplateUsed;
	/**
	 * Boxed Float values, so an unset budget, utilization or target reads as null.
	 */
	private Float budget, budgetUtilization, target;
	private String description, prespectiveName, compositeEquation,
			templateName, categoryName;
	/**
	 * Primitive ints, so unset ids read 0.
	 */
	private int prespectiveID, groupID, templateID;
	List<Template> templates;
	private String implementationGuide;
	/**
	 * Raw long values stored as given, with no conversion and no check on their order.
	 */
	long startDate,endDate;
	 /**
	  * Kept apart from compositeEquation; nothing here derives one from the other.
	  */
	 String actualcompositeequation;
	public String getImplementationGuide() {
		return implementationGuide;
	}

	public void setImplementationGuide(String implementationGuide) {
		this.implementationGuide = implementationGuide;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public int getTemplateID() {
		return templateID;
	}

	public void setTemplateID(int templateID) {
		this.templateID = templateID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrespectiveName() {
		return prespectiveName;
	}

	public void setPrespectiveName(String prespectiveName) {
		this.prespectiveName = prespectiveName;
	}

	public int getPrespectiveID() {
		return prespectiveID;
	}

	public void setPrespectiveID(int prespectiveID) {
		this.prespectiveID = prespectiveID;
	}

	public boolean isComplex() {
		return isComplex;
	}

	public void setComplex(boolean isComplex) {
		this.isComplex = isComplex;
	}

	public String getCompositeEquation() {
		return compositeEquation;
	}

	public void setCompositeEquation(String compositeEquation) {
		this.compositeEquation = compositeEquation;
	}

	public boolean isTargeted() {
		return isTargeted;
	}

	public void setTargeted(boolean isTargeted) {
		this.isTargeted = isTargeted;
	}

	public boolean isNumericTarget() {
		return isNumericTarget;
	}

	public void setNumericTarget(boolean isNumericTarget) {
		this.isNumericTarget = isNumericTarget;
	}

	public Float getTarget() {
		return target;
	}

	public void setTarget(Float target) {
		this.target = target;
	}

	public boolean isBudgeted() {
		return budgeted;
	}

	public void setBudgeted(boolean budgeted) {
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

	public boolean isTemplateUsed() {
		return isTemplateUsed;
	}

	public void setTemplateUsed(boolean isTemplateUsed) {
		this.isTemplateUsed = isTemplateUsed;
	}

	/**
	 * When the field is null this returns a new empty list and does not store it, so items added
	 * to that list are lost. Call setTemplates to keep them.
	 */
	public List<Template> getTemplates() {
		return templates == null ? new ArrayList() : templates;
	}

	public void setTemplates(List<Template> templates) {
		this.templates = templates;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public String getActualcompositeequation() {
		return actualcompositeequation;
	}

	public void setActualcompositeequation(String actualcompositeequation) {
		this.actualcompositeequation = actualcompositeequation;
	}

	public boolean isCounter() {
		return isCounter;
	}

	public void setCounter(boolean isCounter) {
		this.isCounter = isCounter;
	}

}
