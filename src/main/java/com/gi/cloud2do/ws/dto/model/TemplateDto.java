/*
 * Holds one template record that Gson reads from or writes to JSON, with each field bound to the
 * key in its @SerializedName. A template can carry child templates of the same type in its
 * Templates list, so one response can form a tree of any depth. Most accessors pass values
 * straight through. The two date getters instead return their stored value after running it
 * through C2doUtilities.customDateToOrdinaryDatFormat, so a date that is set and then read back
 * can differ.
 */
package com.gi.cloud2do.ws.dto.model;

import com.gi.cloud2do.C2doUtilities;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemplateDto {

    @SerializedName("TemplateName")
    private String templateName;

    @SerializedName("TemplateID")
    private int templateID;

    @SerializedName("Description")
    private String description;

    @SerializedName("PrespectiveName")
    private String prespectiveName;

    @SerializedName("PrespectiveID")
    private int prespectiveID;

    @SerializedName("IsComplex")
    private boolean isComplex;

    @SerializedName("CompositeEquation")
    private String compositeEquation;

    /**
     * The JSON key is IsTargetd exactly as written; Gson binds by this literal string rather than
     * by the field name, so the flag is filled only when the payload uses that spelling.
     */
    @SerializedName("IsTargetd")
    private boolean isTargeted;

    @SerializedName("IsNumericTarget")
    private boolean isNumericTarget;

    /**
     * This is a boxed Float, so it stays null when the key is absent or null, and unboxing it into
     * a float then throws NullPointerException; Budget and BudgetUtilization behave the same way.
     */
    @SerializedName("Target")
    private Float target;

    @SerializedName("Budgeted")
    private boolean budgeted;

    @SerializedName("Budget")
    private Float budget;

    @SerializedName("BudgetUtilization")
    private Float budgetUtilization;

    @SerializedName("IsTemplateUsed")
    private boolean isTemplateUsed;

    @SerializedName("ImplementationGuide")
    private String implementationGuide;

    @SerializedName("IsCounter")
    private boolean isCounter;

    /**
     * Child templates nested recursively to any depth; the list is null when the key is absent, so
     * code walking the tree has to check before iterating.
     */
    @SerializedName("Templates")
    List<TemplateDto> templates;


    /**
     * Both dates are stored exactly as received or set; only their getters convert them.
     */
    @SerializedName("StartDate")
    long startdate;

    @SerializedName("EndDate")
    long enddate;
    @SerializedName("ActualCompositeEquation")
    String actualcompositeequation;

    /**
     * The no-arg constructor leaves every field at its default: null for strings, lists and boxed
     * Floats, 0 for ids and dates, and false for flags.
     */
    public TemplateDto() {
    }

    public String getImplementationGuide() {
        return implementationGuide;
    }

    public void setImplementationGuide(String implementationGuide) {
        this.implementationGuide = implementationGuide;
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
     * Returns the field itself rather than a copy, so changes made through the returned list alter
     * this DTO.
     */
    public List<TemplateDto> getTemplates() {
        return templates;
    }

    public void setTemplates(List<TemplateDto> templates) {
        this.templates = templates;
    }

    public String getActualcompositeequation() {
        return actualcompositeequation;
    }

    public void setActualcompositeequation(String actualcompositeequation) {
        this.actualcompositeequation = actualcompositeequation;
    }

    /**
     * Returns the converted end date, not the raw field; setEnddate stores without converting, so
     * setEnddate(x) followed by getEnddate() yields the converted form of x.
     */
    public long getEnddate() {

        return C2doUtilities.customDateToOrdinaryDatFormat(enddate);
    }

    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }

    /**
     * Converts on read like getEnddate, while setStartdate keeps the raw value.
     */
    public long getStartdate() {

        return C2doUtilities.customDateToOrdinaryDatFormat(startdate);
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public boolean isCounter() {
        return isCounter;
    }

    public void setCounter(boolean counter) {
        isCounter = counter;
    }
}
